/*
 * Holds one eagerly created instance, returned by getMessages, whose getBundleName override names
 * the internationalization.PainelBotoes bundle for the Messages base class.
 */
package br.com.privaria.beans.aplicativos;

import br.com.privaria.localization.Messages;

public class PainelBotoesMessages extends Messages {

	private static final String BUNDLE_NAME = 
		"internationalization.PainelBotoes";
	
	/**
	 * Built at class initialization, so every getMessages call returns this same object.
	 */
	private static final PainelBotoesMessages instance = new PainelBotoesMessages();

	/**
	 * Construtor privado.
	 *
	 */
	private PainelBotoesMessages(){
	}
	
	/**
	 * Retorna a instancia de {@link PainelBotoesMessages}.
	 * 
	 * @return {@link PainelBotoesMessages}
	 */
	public static PainelBotoesMessages getMessages(){
		return instance;
	}
	
	@Override
	protected String getBundleName() {
		return BUNDLE_NAME;
	}

}
