/*
 * Holds one eagerly created instance, returned by getMessages, whose getBundleName override names
 * the internationalization.PainelTelaBasica bundle for the Messages base class.
 */
package br.com.privaria.beans.aplicativos;

import br.com.privaria.localization.Messages;

public class PainelTelaBasicaMessages extends Messages {

	private static final String BUNDLE_NAME = 
		"internationalization.PainelTelaBasica";
	
	/**
	 * With the private constructor, this is the only instance, shared by all callers.
	 */
	private static final PainelTelaBasicaMessages instance = new PainelTelaBasicaMessages();

	/**
	 * Construtor privado.
	 *
	 */
	private PainelTelaBasicaMessages(){
	}
	
	/**
	 * Retorna a instancia de {@link PainelTelaBasicaMessages}.
	 * 
	 * @return {@link PainelTelaBasicaMessages}
	 */
	public static PainelTelaBasicaMessages getMessages(){
		return instance;
	}
	
	@Override
	protected String getBundleName() {
		return BUNDLE_NAME;
	}

}
