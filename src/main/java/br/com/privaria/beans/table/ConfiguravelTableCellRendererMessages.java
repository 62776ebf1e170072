/*
 * Holds one eagerly created instance whose getBundleName override names the
 * internationalization.ConfiguravelTableCellRenderer bundle; ConfiguravelTableCellRenderer reads
 * its "sim" and "nao" strings through getMessages() to label Boolean cells.
 */
package br.com.privaria.beans.table;

import br.com.privaria.localization.Messages;

public class ConfiguravelTableCellRendererMessages extends Messages {

	private static final String BUNDLE_NAME = 
		"internationalization.ConfiguravelTableCellRenderer";
	
	/**
	 * Created when the class is initialized, so getMessages needs no null check or locking.
	 */
	private static final ConfiguravelTableCellRendererMessages instance = new ConfiguravelTableCellRendererMessages();

	/**
	 * Construtor privado.
	 *
	 */
	private ConfiguravelTableCellRendererMessages(){
	}
	
	/**
	 * Retorna a instancia de {@link ConfiguravelTableCellRendererMessages}.
	 * 
	 * @return {@link ConfiguravelTableCellRendererMessages}
	 */
	public static ConfiguravelTableCellRendererMessages getMessages(){
		return instance;
	}
	
	@Override
	protected String getBundleName() {
		return BUNDLE_NAME;
	}

}
