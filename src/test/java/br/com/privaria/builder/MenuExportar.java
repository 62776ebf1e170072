/*
 * Builds the nested Export menu from shell/exportar.xml with the caller's file-open flag, and its
 * hasAccess grants every security name.
 */
package br.com.privaria.builder;

import br.com.privaria.builder.menu.MenuBuilder;
import br.com.privaria.builder.menu.MenuCreationException;

/** The nested Export menu, built from shell/exportar.xml. */
public class MenuExportar extends MenuBuilder {

	public MenuExportar(boolean fileOpen) throws MenuCreationException {
		super("shell/exportar.xml", fileOpen);
	}

	public boolean hasAccess(String secName) {
		return true;
	}
}
