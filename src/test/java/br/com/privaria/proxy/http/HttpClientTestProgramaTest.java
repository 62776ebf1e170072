package br.com.privaria.proxy.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Runs HttpClientTest's main: the proxy name in its code resolves to 127.0.0.1 through the test
 * hosts file (see pom.xml), where a stand-in proxy answers; nothing leaves this machine.
 */
public class HttpClientTestProgramaTest {

	/**
	 * Depth-first search that returns the first component of the given type in the tree, or null;
	 * the sub-container search runs twice when it finds a match.
	 */
	private static Component achar(Container c, Class<?> tipo) {
		for (Component filho : c.getComponents()) {
			if (tipo.isInstance(filho)) {
				return filho;
			}
			if (filho instanceof Container && achar((Container) filho, tipo) != null) {
				return achar((Container) filho, tipo);
			}
		}
		return null;
	}

	@Test(timeout = 30000)
	public void postaPeloProxyDoCodigo() throws Exception {
		assertEquals("127.0.0.1", InetAddress.getByName("proxy.example").getHostAddress());
		final List<String> pedidos = Collections.synchronizedList(new ArrayList<String>());
		// Port 80 on the address that proxy.example resolves to, as asserted just above.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		proxy.createContext("/", t -> {
			String auth = t.getRequestHeaders().getFirst("Proxy-Authorization");
			// 407 replies are not recorded, so the single recorded request asserted below is the
			// authenticated retry.
			if (auth == null) {
				t.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
				t.sendResponseHeaders(407, -1);
			} else {
				pedidos.add(t.getRequestMethod() + " " + t.getRequestURI() + " " + auth);
				byte[] corpo = "saldo ok".getBytes();
				t.sendResponseHeaders(200, corpo.length);
				t.getResponseBody().write(corpo);
			}
			t.close();
		});
		proxy.start();
		// Polls every 50 ms for the first showing JDialog, then on the event thread fills its
		// first text field and clicks its first button, and stops after one dialog.
		Thread digitador = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JDialog d = (JDialog) w;
						SwingUtilities.invokeLater(() -> {
							((JTextField) achar(d, JTextField.class)).setText("segredo");
							((JButton) achar(d, JButton.class)).doClick();
						});
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		digitador.start();
		PrintStream antes = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// Autoflush, so everything main prints is in saida before it is read.
		System.setOut(new PrintStream(saida, true));
		try {
			HttpClientTest.main(new String[0]);
		} finally {
			System.setOut(antes);
			proxy.stop(0);
		}
		assertEquals(1, pedidos.size());
		assertTrue(pedidos.get(0), pedidos.get(0).startsWith("POST http://"));
		assertTrue(pedidos.get(0), pedidos.get(0).endsWith("/paginas/saldoextrato.asp?txtCartao=0000000000000000 Basic dXN1YXJpbzAxOnNlZ3JlZG8="));
		assertTrue(saida.toString().contains("saldo ok"));
	}
}
