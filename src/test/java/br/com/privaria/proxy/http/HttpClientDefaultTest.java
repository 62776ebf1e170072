/*
 * Tests the GeneralHttpClient handed out by HttpClientFactory against local servers only. Before
 * each test a com.sun HttpServer starts on a free loopback port and is stopped after it. Its
 * handlers echo what they received, so each assertion reads the request back from the response
 * body. Raw ServerSocket servers cover replies that HttpServer can't give: chunked trailers,
 * silence, and connections closed without an answer. The client is used in order: settings, then
 * initRequest, then headers, parameters or files, then executeRequest, then reading the status,
 * body and headers; the last assertions show that calls out of this order throw.
 */
package br.com.privaria.proxy.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientDefaultTest {

	private HttpServer servidor;
	/**
	 * Set only after start() has picked the port; handlers read it when a request arrives, so the
	 * Location headers carry the real port.
	 */
	private String base;

	/**
	 * A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body of any
	 * length. So an empty corpo, as for redirects and 404, sends headers only, and "abc" sends a
	 * length of 3.
	 */
	private static void responder(HttpExchange t, int status, String corpo) throws IOException {
		byte[] b = corpo.getBytes(StandardCharsets.UTF_8);
		t.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			try (OutputStream out = t.getResponseBody()) {
				out.write(b);
			}
		}
		t.close();
	}

	@Before
	public void iniciar() throws IOException {
		// Port 0 lets the system choose a free port, so tests don't collide with services on fixed
		// ports.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Replies with "method|X-Um|Content-Type|body"; a missing header joins in as "null", so a
		// GET without headers reads "GET|null|null|".
		servidor.createContext("/eco", t -> {
			String corpo = new String(t.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			t.getResponseHeaders().add("X-Resposta", "sim");
			responder(t, 200, t.getRequestMethod() + "|" + t.getRequestHeaders().getFirst("X-Um") + "|"
					+ t.getRequestHeaders().getFirst("Content-Type") + "|" + corpo);
		});
		servidor.createContext("/mudou", t -> {
			// The status comes from the query, so /mudou?307 answers 307 with Location pointing to
			// /eco.
			int codigo = Integer.parseInt(t.getRequestURI().getQuery());
			t.getResponseHeaders().add("Location", base + "/eco");
			responder(t, codigo, "");
		});
		servidor.createContext("/ciclo", t -> {
			// Redirects to itself endlessly, so only a client that limits redirects ends with an
			// IOException.
			t.getResponseHeaders().add("Location", base + "/ciclo");
			responder(t, 302, "");
		});
		servidor.createContext("/falta", t -> responder(t, 404, ""));
		servidor.createContext("/protegido", t -> {
			String auth = t.getRequestHeaders().getFirst("Authorization");
			if (auth == null) {
				// Sends a Basic challenge until an Authorization header arrives, then echoes that
				// header.
				t.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"privaria\"");
				responder(t, 401, "");
			} else {
				responder(t, 200, auth);
			}
		});
		// HttpServer picks the longest matching prefix, so every path not handled above lands
		// here, including the absolute URIs a client sends when it uses this server as its proxy.
		servidor.createContext("/", t -> {
			String auth = t.getRequestHeaders().getFirst("Proxy-Authorization");
			if (auth == null) {
				t.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
				responder(t, 407, "");
			} else {
				responder(t, 200, t.getRequestURI() + "|" + auth);
			}
		});
		servidor.start();
		base = "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	@After
	public void parar() {
		servidor.stop(0);
	}

	@Test
	public void getEPostComCabecalhosParametrosECorpo() throws Exception {
		GeneralHttpClient c = HttpClientFactory.getInstance();
		c.initRequest(base + "/eco", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
		c.addRequestHeader("X-Um", "a");
		assertEquals(200, c.executeRequest());
		assertEquals("OK", c.getStatusPhrase());
		assertEquals("GET|a|null|", c.getResponseBody());
		// The string form writes name:value with no space; it is lowercased because header name
		// case may change in transit.
		assertTrue(c.getResponseHeadersAsString().toLowerCase().contains("x-resposta:sim"));
		boolean achou = false;
		for (NameValue nv : c.getResponseHeaders()) {
			achou |= nv.getName().equalsIgnoreCase("X-Resposta") && nv.getValue().equals("sim");
		}
		assertTrue(achou);

		// The same client is reused: initRequest starts a fresh request, and form parameters go
		// out url-encoded in the order added.
		c.initRequest(base + "/eco", GeneralHttpClient.HTTPCLIENT_POST_METHOD);
		c.addRequestHeader(new NameValue[] { new NameValue("X-Um", "b") });
		c.addPostParameter("nome", "ana");
		c.addPostParameter(new NameValue[] { new NameValue("idade", "30") });
		c.executeRequest();
		assertEquals("POST|b|application/x-www-form-urlencoded|nome=ana&idade=30", c.getResponseBody());

		c.initRequest(base + "/eco", GeneralHttpClient.HTTPCLIENT_POST_METHOD);
		c.setPostRequestBody("<xml/>");
		c.executeRequest();
		// X-Um and Content-Type are both "null", so neither the earlier header nor a form type is
		// carried into a request with a raw body.
		assertEquals("POST|null|null|<xml/>", new String(c.getResponseBodyAsStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void enviaArquivoEmMultipart() throws Exception {
		File f = File.createTempFile("envio", ".txt");
		Files.writeString(f.toPath(), "conteudo do arquivo");
		GeneralHttpClient c = HttpClientFactory.getInstance();
		c.initRequest(base + "/eco", GeneralHttpClient.HTTPCLIENT_POST_METHOD);
		c.addPostParameter("campo", "valor");
		c.fileUpload("arquivo", f);
		c.executeRequest();
		String corpo = c.getResponseBody();
		assertTrue(corpo, corpo.contains("multipart/form-data"));
		assertTrue(corpo.contains("name=\"arquivo\""));
		assertTrue(corpo.contains("conteudo do arquivo"));
		assertTrue(corpo.contains("name=\"campo\""));
	}

	@Test
	public void segueRedirecionamentos() throws Exception {
		// Each code must lead to /eco as a plain GET with no body.
		for (int codigo : new int[] { 301, 302, 307 }) {
			GeneralHttpClient c = HttpClientFactory.getInstance();
			c.initRequest(base + "/mudou?" + codigo, GeneralHttpClient.HTTPCLIENT_GET_METHOD);
			assertEquals(200, c.executeRequest());
			assertEquals("GET|null|null|", c.getResponseBody());
		}
		GeneralHttpClient c = HttpClientFactory.getInstance();
		// A 307 must repeat the POST together with its form body.
		c.initRequest(base + "/mudou?307", GeneralHttpClient.HTTPCLIENT_POST_METHOD);
		c.addPostParameter("nome", "ana");
		c.executeRequest();
		assertEquals("POST|null|application/x-www-form-urlencoded|nome=ana", c.getResponseBody());

		c.initRequest(base + "/ciclo", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
		try {
			c.executeRequest();
			fail();
		} catch (IOException esperado) {
		}
		c.initRequest(base + "/falta", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
		// A 404 comes back as the status code, not as an exception.
		assertEquals(GeneralHttpClient.HTTPCLIENT_STATUS_NOTFOUND, c.executeRequest());
	}

	@Test
	public void credenciaisDoServidorEDoProxy() throws Exception {
		GeneralHttpClient c = HttpClientFactory.getInstance();
		// Set before initRequest; the client answers the 401 challenge with a Basic header built
		// from these credentials.
		c.setServerAuthorization("ana", "segredo");
		c.initRequest(base + "/protegido", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
		assertEquals(200, c.executeRequest());
		assertEquals("Basic YW5hOnNlZ3JlZG8=", c.getResponseBody());

		GeneralHttpClient p = HttpClientFactory.getInstance();
		// The proxy is this same server, so the name destino.exemplo is never resolved; the "/"
		// handler echoes the absolute URI and Proxy-Authorization.
		p.setProxyAuthorization("127.0.0.1", servidor.getAddress().getPort(), "usuario", "senha");
		p.initRequest("http://destino.exemplo/pagina", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
		assertEquals(200, p.executeRequest());
		assertEquals("http://destino.exemplo/pagina|Basic dXN1YXJpbzpzZW5oYQ==", p.getResponseBody());
	}

	@Test
	public void metodosForaDeOrdemFalham() throws Exception {
		GeneralHttpClient c = HttpClientFactory.getInstance();
		try {
			c.addRequestHeader("X-Um", "a");
			fail();
		} catch (RuntimeException esperado) {
		}
		c.initRequest(base + "/eco", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
		try {
			c.getStatusCode();
			fail();
		} catch (RuntimeException esperado) {
		}
	}

	/** A server on 127.0.0.1 that answers each connection with what the handler does. */
	private interface Conexao {
		void atender(Socket s) throws IOException;
	}

	private ServerSocket servidorCru(Conexao c) throws IOException {
		// Backlog 10, bound to loopback only.
		final ServerSocket ss = new ServerSocket(0, 10, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			// Connections are handled one at a time and each socket is closed after the handler
			// returns. Closing ss makes accept() throw, which ends the loop; the daemon flag keeps
			// the thread from holding the JVM open.
			while (!ss.isClosed()) {
				try (Socket s = ss.accept()) {
					c.atender(s);
				} catch (IOException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return ss;
	}

	/**
	 * Reads up to the blank line that ends the request headers and ignores any body, which is
	 * enough for GET.
	 */
	private static void lerPedido(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		int a = 0, b = 0, c = 0, d;
		// a, b and c hold the three bytes before d, so the loop stops once the last four bytes are
		// \r\n\r\n, or at end of stream.
		while ((d = in.read()) != -1 && !(a == '\r' && b == '\n' && c == '\r' && d == '\n')) {
			a = b;
			b = c;
			c = d;
		}
	}

	@Test
	public void rodapesDeRespostaEmPedacos() throws Exception {
		try (ServerSocket ss = servidorCru(s -> {
			lerPedido(s);
			// One 3-byte chunk "abc", a zero-size chunk, then the trailer X-Fim: ok, which the
			// client exposes as a footer.
			s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
					+ "3\r\nabc\r\n0\r\nX-Fim: ok\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		})) {
			GeneralHttpClient c = HttpClientFactory.getInstance();
			c.initRequest("http://127.0.0.1:" + ss.getLocalPort() + "/", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
			c.executeRequest();
			assertEquals("abc", c.getResponseBody());
			assertEquals("X-Fim", c.getResponseFooters()[0].getName());
			assertEquals("X-Fim:ok\n", c.getResponseFootersAsString());
		}
	}

	@Test(timeout = 10000)
	public void usaOTempoLimiteDado() throws Exception {
		try (ServerSocket ss = servidorCru(s -> {
			lerPedido(s);
			try {
				// After reading the request the server stays silent for 5 s, so only the 300 ms
				// timeout can end executeRequest within the 3 s the assertion allows.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
		})) {
			GeneralHttpClient c = HttpClientFactory.getInstance();
			c.setTimeout(300);
			c.initRequest("http://127.0.0.1:" + ss.getLocalPort() + "/", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
			long inicio = System.currentTimeMillis();
			try {
				c.executeRequest();
				fail();
			} catch (IOException esperado) {
			}
			assertTrue(System.currentTimeMillis() - inicio < 3000);
		}
	}

	@Test
	public void tentaDeNovoQuantasVezesForDito() throws Exception {
		final AtomicInteger tentativas = new AtomicInteger();
		try (ServerSocket ss = servidorCru(s -> {
			// The request is read and the socket closed with no answer, so each attempt fails. A
			// retry count of 2 means 1 try plus 2 retries, which gives 3.
			lerPedido(s);
			tentativas.incrementAndGet();
		})) {
			GeneralHttpClient c = HttpClientFactory.getInstance();
			c.setRetryCount(2);
			c.initRequest("http://127.0.0.1:" + ss.getLocalPort() + "/", GeneralHttpClient.HTTPCLIENT_GET_METHOD);
			try {
				c.executeRequest();
				fail();
			} catch (IOException esperado) {
			}
			assertEquals(3, tentativas.get());
		}
	}
}
