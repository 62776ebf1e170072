/*
 * Wraps a Commons HttpClient so that a caller makes one GET or POST at a time in a fixed order.
 * initRequest builds a new method object. Headers, parameters, a body or a file are then added to
 * it, executeRequest sends it, and only after that are the status, body, headers and footers read.
 * The field estado enforces that order and throws a RuntimeException when a step comes out of
 * turn. One HttpClient is kept for the object's lifetime, so proxy settings, credentials and the
 * first returned cookie carry over from one request to the next. Redirect responses are followed
 * by this class rather than by the library.
 */
package br.com.privaria.proxy.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.RedirectException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpClientDefault implements GeneralHttpClient {
	
	/**
	 * Values of estado: INDETERMINADO until the first initRequest, INICIALIZADO after initRequest,
	 * and EXECUTADO after executeRequest completes. An exception thrown out of executeRequest
	 * leaves it at INICIALIZADO.
	 */
	private int INDETERMINADO = 0;
	private int INICIALIZADO = 1;
	private int EXECUTADO = 2;

	/**
	 * client lives as long as this object, while method is replaced on each initRequest and is the
	 * object every add and get call works on.
	 */
	HttpClient client = null;
	HttpMethodBase method = null;
	String url = null;
	/**
	 * First cookie in the client's state after the last request; it is added back to that state at
	 * the start of each executeRequest.
	 */
	Cookie cookie = null;

	DefaultMethodRetryHandler retryhandler;
	
	int methodType;
	int timeout;
	int retryCount;
	int estado;
	/**
	 * Redirects followed by the current executeRequest.
	 */
	private int redirecionamentos = 0;

	/**
	 * Starts with retryCount 0, meaning a single attempt, and a 5000 ms timeout. The timeout only
	 * reaches the client when executeRequest runs configurar.
	 */
	protected HttpClientDefault() {
		client = new HttpClient();
		setRetryCount(0);
		setTimeout(5000);
		retryhandler = new DefaultMethodRetryHandler();
		estado = INDETERMINADO;
	}

	
	public void setTimeout(int milisegundos) {
		this.timeout = milisegundos;
	}

	/**
	 * Any type other than HTTPCLIENT_POST_METHOD, including unknown values, produces a GET.
	 */
	private void criarMetodo() {
		if (methodType == HTTPCLIENT_POST_METHOD)
			method = new PostMethod(url);
		else
			method = new GetMethod(url);
	}

	/**
	 * Runs on every executeRequest, so changes made by setTimeout or setRetryCount between
	 * requests take effect on the next send. Resending a request that already went out is allowed
	 * only when retries are asked for. Redirects are turned off here because executeRequest
	 * follows them itself.
	 */
	private void configurar() {
		if (retryCount > 0) {
			retryhandler.setRequestSentRetryEnabled(true);
		} else
			retryhandler.setRequestSentRetryEnabled(false);

		retryhandler.setRetryCount(retryCount);
		method.setMethodRetryHandler(retryhandler);
		client.setTimeout(timeout);
		method.setFollowRedirects(false);
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Both addPostParameter forms need a prior initRequest and do nothing when the current method
	 * is a GET.
	 */
	public void addPostParameter(String nome, String valor) {
		checkEstadoInicializado();
		if (method instanceof PostMethod) {
			((PostMethod) method).addParameter(nome, valor);
		}
	}

	public void addPostParameter(NameValue[] nameValues) {
		checkEstadoInicializado();
		if (method instanceof PostMethod) {
			PostMethod postMethod = (PostMethod)method;
			for (int i = 0; i < nameValues.length; i++) {
				postMethod.addParameter(nameValues[i].getName(), nameValues[i].getValue());
			}
		}
	}

	/**
	 * Headers belong to the current method object, so the next initRequest drops them, including
	 * the one made while following a redirect.
	 */
	public void addRequestHeader(String nome, String valor) {
		checkEstadoInicializado();
		method.addRequestHeader(nome, valor);
	}

	public void addRequestHeader(NameValue[] nameValues) {
		checkEstadoInicializado();
		for (int i = 0; i < nameValues.length; i++) {
			method.addRequestHeader(nameValues[i].getName(), nameValues[i].getValue());
		}
	}

	/**
	 * Ignored for GET. A null body throws NullPointerException at xml.length(), and the content
	 * length is set to the string's character count.
	 */
	public void setPostRequestBody(String xml) {
		checkEstadoInicializado();
		if (method instanceof PostMethod) {
			PostMethod postMethod = ((PostMethod) method);
			postMethod.setRequestBody(xml);
			postMethod.setRequestContentLength(xml.length());
		}
	}

	/**
	 * Releases the previous method's connection, if there is one, before replacing the method, so
	 * the earlier request's headers, parameters and body are all dropped. No particular state is
	 * needed, so this can start a fresh request after an execution or restart one that was never
	 * sent.
	 */
	public void initRequest(String urlt, int method_type) {
		methodType = method_type;
		url = urlt;
		if (method != null)
			method.releaseConnection();
		criarMetodo();
		estado = INICIALIZADO;
	}

	private void checkEstadoInicializado() {
		if (estado != INICIALIZADO) {
			throw new RuntimeException(
					"Estado invalido: necessario execucao previa de initRequest()");
		}
	}
	
	private void checkEstadoExecutado() {
		if (estado != EXECUTADO) {
			throw new RuntimeException(
					"Estado invalido: necessario execucao previa de executeRequest()");
		}
	}

	/**
	 * Sends the current method and returns its HTTP status. A non-IOException from the library is
	 * rethrown as an IOException that carries only its message.
	 */
	public int executeRequest() throws IOException {
		checkEstadoInicializado();
		configurar();
		int status = 0;
		client.getState().addCookie(cookie);
		
		try {
			status = client.executeMethod(method);
		} catch (Exception e) {
			if (e instanceof IOException) {
				throw (IOException) e;
			} else
				throw new IOException("Erro: " + e.getMessage());
		}

		// Redirecionamentos sao seguidos manualmente, refazendo a requisicao
		if (status == HttpStatus.SC_MOVED_PERMANENTLY
				|| status == HttpStatus.SC_MOVED_TEMPORARILY
				|| status == HttpStatus.SC_TEMPORARY_REDIRECT) {

			// The Location value is used unchanged as the next URL. A 301, 302 or 307 without a
			// Location header is returned to the caller as is.
			Header loc = method.getResponseHeader("location");

			if (loc != null) {
				// A POST keeps its parameters on the new request, and a cycle ends at the client's
				// redirect limit, as HttpClient's own following does.
				NameValuePair[] parametros = method instanceof PostMethod ? ((PostMethod) method).getParameters() : null;
				// redirecionamentos counts how deep the nested executeRequest calls go in one
				// chain and is decremented in finally, so it returns to 0 when the outermost call
				// ends, even on failure. When MAX_REDIRECTS is unset the limit defaults to 100, so
				// the 101st consecutive redirect throws RedirectException.
				redirecionamentos++;
				try {
					if (redirecionamentos > client.getParams().getIntParameter(HttpClientParams.MAX_REDIRECTS, 100)) {
						throw new RedirectException("Maximum redirects exceeded: " + url);
					}
					url = loc.getValue();
					// Rebuilds the method, which drops headers, the body and any file part; only
					// POST form parameters are copied across. The recursive call returns the
					// status of the last response in the chain.
					initRequest(url, methodType);
					if (parametros != null) {
						((PostMethod) method).addParameters(parametros);
					}
					status = executeRequest();
				} finally {
					redirecionamentos--;
				}
			}

		}
		
		// Only the first cookie in the client's state is kept for the next request.
		if(client.getState().getCookies().length > 0  )
			cookie = client.getState().getCookies()[0];
		
		estado = EXECUTADO;
		return status;
	}
	
	/**
	 * Every response getter needs EXECUTADO. After a redirect they read the method of the last
	 * request in the chain, because method was replaced.
	 */
	public int getStatusCode() {
		checkEstadoExecutado();
		return method.getStatusCode();
	}

	public String getStatusPhrase() {
		checkEstadoExecutado();
		return method.getStatusLine().getReasonPhrase();
	}

	/**
	 * A null body from the library becomes an IOException, so callers get either a non-null string
	 * or an exception.
	 */
	public String getResponseBody() throws IOException {
		checkEstadoExecutado();
		String result = method.getResponseBodyAsString();
		if (result == null) {
			throw new IOException(
					"Erro em HttpClientGADefault.getResponseBody(): retornou null");
		} else
			return result;
	}
	
	public InputStream getResponseBodyAsStream() throws IOException {
		checkEstadoExecutado();
		return method.getResponseBodyAsStream();
	}

	public NameValue[] getResponseFooters() throws IOException {
		checkEstadoExecutado();
		return getNameValues(method.getResponseFooters());
	}
	
	public String getResponseFootersAsString()  throws IOException{
		return getAsString(method.getResponseFooters());
	}

	public String getResponseHeadersAsString()  throws IOException{
		checkEstadoExecutado();
		return getAsString(method.getResponseHeaders());
	}

	public NameValue[] getResponseHeaders() throws IOException   {
		checkEstadoExecutado();
		return getNameValues(method.getResponseHeaders());
	}

	/**
	 * Copies each header into a NameValue in the same order; an empty array gives an empty result.
	 */
	private NameValue[] getNameValues(Header[] header) {
		NameValue[] nameValues = new NameValue[header.length];
		for (int i = 0; i < header.length; i++) {
			nameValues[i] = new NameValue(header[i].getName(), header[i].getValue());
		}
		return nameValues;
	}
	
	/**
	 * Each header becomes name, colon, value and a newline, with no space after the colon; headers
	 * a: 1 and b: 2 give "a:1\nb:2\n".
	 */
	private String getAsString(Header[] header) { 
		StringBuffer footers = new StringBuffer();
		for (int i = 0; i < header.length; i++) {
			footers.append(header[i].getName() + ":" + header[i].getValue() + "\n");
		}
		return footers.toString();
	}


	/**
	 * Sets the proxy host and port and gives the client a username and password for the proxy,
	 * with no realm or host specified. These settings stay on the client for every later request.
	 */
	public void setProxyAuthorization(String proxyHost, int proxyPort,
			String user, String password) {
		client.getHostConfiguration().setProxy(proxyHost, proxyPort);
		client.getState().setProxyCredentials(null, null,
				new UsernamePasswordCredentials(user, password));
	}
	
	/**
	 * The credentials stay in the client's state for all later requests.
	 */
	public void setServerAuthorization(String user, String password) {
		client.getState().setCredentials(null, null,
				new UsernamePasswordCredentials(user, password));
	}
	
	public void setProxy(String proxyHost, int proxyPort){
		client.getHostConfiguration().setProxy(proxyHost, proxyPort);
	}
	/**
	 * Needs the current method to be a POST and throws IllegalArgumentException if it is a GET or
	 * if initRequest was never called. The file becomes part 0, and each form parameter present at
	 * this moment follows as a string part, so a POST with 2 parameters gives 3 parts. A missing
	 * file surfaces as FileNotFoundException from FilePart.
	 */
	public void fileUpload(String name, File file) throws FileNotFoundException {
		if (!(method instanceof PostMethod)) { 
			throw new IllegalArgumentException( "The current method is not POST, you can't upload files!" ); 
		} else { 
			PostMethod metodo = (PostMethod) method;
			NameValuePair[] parameters = metodo.getParameters(); 
			// Expect: 100-continue is turned off for this method, so the body goes out without
			// waiting for the server's interim reply.
			metodo.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, false); 
			Part[] parts = new Part[1 + parameters.length]; 
			parts[0] = new FilePart(name, file); 
			int i = 1;
			
			for ( NameValuePair parameter : parameters ) { 
				parts[i++] = new StringPart(parameter.getName(), parameter.getValue()); 
			}
			
			metodo.setRequestEntity( new MultipartRequestEntity(parts, metodo.getParams()) ); 
			// This 5000 ms connect timeout is set on the client's connection manager and stays in
			// place for later requests. It is separate from the value given to setTimeout.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);// 5s
		}
    }

}
