package br.com.privaria.beans;

import br.com.privaria.localization.Messages;

/**
 * Classe que obt&eacute;m as mensagens configuradas no arquivo<br>
 * properties conforme o locale atual.
 * 
 */
public class BeansMessages extends Messages {

	/** Nome do bundle que cont&eacute;m as mensagens. */
	private static final String BUNDLE_NAME = "internationalization.Beans";

	/**
	 * Created eagerly; the private constructor leaves getMessages as the only way to reach the
	 * instance.
	 */
	private static final BeansMessages instance = new BeansMessages();

	private BeansMessages() {
	}

	public static BeansMessages getMessages() {
		return instance;
	}

	/**
	 * Obt&eacute;m o nome do bundle de mensagens.
	 * 
	 * @return o nome do bundle de mensagens
	 */
	@Override
	protected String getBundleName() {
		return BUNDLE_NAME;
	}
}
