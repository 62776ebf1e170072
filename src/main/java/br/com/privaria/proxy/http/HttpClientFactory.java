package br.com.privaria.proxy.http;

/**
 * Gives the HTTP client the programs use.
 */
public class HttpClientFactory {

	private HttpClientFactory() {
	}

	/**
	 * @return a new client, with no request started
	 */
	public static GeneralHttpClient getInstance() {
		return new HttpClientDefault();
	}
}
