/*
 * Manual driver that sends real requests through HttpClientFactory and prints what comes back;
 * main runs only teste2. teste1 reuses one client for a GET and then a POST with two headers and
 * two form parameters. teste2 sends a POST through an authenticating proxy whose password is typed
 * into a Swing dialog.
 */
package br.com.privaria.proxy.http;

import java.io.IOException;

import javax.swing.JOptionPane;

public class HttpClientTest {

	public static void main(String args[]) {
		teste2();
	}

	public static void teste1() {
		String url = "http://app.example/APPS/apt/pad/des/ger/ga/ga.jsp";

		GeneralHttpClient client = HttpClientFactory.getInstance();

		client.setTimeout(15000);
		client.setRetryCount(2);

		// GET
		client.initRequest(url, GeneralHttpClient.HTTPCLIENT_GET_METHOD);
		enviar(client);

		// initRequest must come before the headers and parameters below, since calling them first
		// throws the state RuntimeException.
		client.initRequest(url, GeneralHttpClient.HTTPCLIENT_POST_METHOD);

		client.addRequestHeader("header1", "texto header1");
		client.addRequestHeader("header2", "texto header2");
		client.addPostParameter("xml", "conteudo do xml");
		client.addPostParameter("xml2", "conteudo do xml2");

		System.out.println("###SEGUNDA VEZ###");
		enviar(client);
	}

	public static void teste2() {
		String url = "http://203.0.113.21/paginas/saldoextrato.asp?txtCartao=0000000000000000";

		GeneralHttpClient client = HttpClientFactory.getInstance();

		client.setTimeout(15000);
		client.setRetryCount(2);

		client.setProxyAuthorization("proxy.example", 80,
				"usuario01", JOptionPane.showInputDialog(null, "Senha do SISBB"));

		client.initRequest(url, GeneralHttpClient.HTTPCLIENT_POST_METHOD);
		enviar(client);

	}

	/**
	 * Any status other than 200 prints the code and reason phrase instead of the body. An
	 * IOException only prints a stack trace, so the caller carries on.
	 */
	private static void enviar(GeneralHttpClient client) {
		try {
			int status = client.executeRequest();
			if (status == GeneralHttpClient.HTTPCLIENT_STATUS_OK) {
				System.out.println("------ Body ------");
				System.out.println(client.getResponseBody());
			} else {
				System.out.println("Deu erro: " + client.getStatusCode() + " "
						+ client.getStatusPhrase());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
