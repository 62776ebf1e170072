package br.com.privaria.proxy.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * HttpClient que permite uma utilizacao simples a executar acessos HTTP POST e GET,
 * e manipular o header e body.
 * 
 */
public interface GeneralHttpClient {

	public static final int HTTPCLIENT_GET_METHOD = 0;
	public static final int HTTPCLIENT_POST_METHOD = 2;
	public static final int HTTPCLIENT_STATUS_OK = 200;
	public static final int HTTPCLIENT_STATUS_NOTFOUND = 404;
	
	/**
	 * Configura o tempo maximo em milisegundos para aguardar uma resposta para
	 * o servidor.
	 * 
	 */
	public void setTimeout(int timeoutMilisegundos);

	/**
	 * Configura a quantidade de tentativas de envio. 
	 * </p>
	 * Minimo 0, sendo 0 significando que somente uma tentativa de envio e efetuada. 
	 */
	public void setRetryCount(int retryCount);

	/**
	 * Adiciona um parametro para ser enviado pelo POST
	 */
	public void addPostParameter(String paramName, String paramValue);
	
	public void addPostParameter(NameValue[] nameValues);
	
	/**
	 * Adiciona um header para ser enviado pelo POST
	 */
	public void addRequestHeader(String paramName, String paramValue);
	
	public void addRequestHeader(NameValue[] nameValues);

	public void setPostRequestBody(String body);

	/**
	 * Inicia uma nova requesicao para a URL, especificando se sera do tipo HTTPCLIENT_GET_METHOD
	 * ou HTTPCLIENT_POST_METHOD.
	 * </p>
	 * Os parametros enviados na URL e os enviados por addPostParameter() serao enviados.
	 */
	public void initRequest(String url, int httpClientGetMethod);

	/**
	 * Envia o request
	 * </p>
	 * Retorna o status HTTP da resposta.
	 * 
	 * @throws IOException
	 *             quando houve erro durante a obtencao do resultado ou envio.
	 */
	public int executeRequest() throws IOException;

	public int getStatusCode();
	
	public String getStatusPhrase();
	
	public String getResponseBody() throws IOException;

	public InputStream getResponseBodyAsStream() throws IOException;
	
	public NameValue[] getResponseFooters() throws IOException;

	public NameValue[] getResponseHeaders() throws IOException;
	
	public String getResponseFootersAsString()  throws IOException;
	
	public String getResponseHeadersAsString()  throws IOException;
	
	public void setProxyAuthorization(String proxyHost, int proxyPort, String user, String password);
	
	public void setServerAuthorization(String user, String password);
	
	public void setProxy(String proxyHost, int proxyPort);

	public void fileUpload(String name, File file) throws FileNotFoundException;

}
