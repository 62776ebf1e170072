package br.com.privaria.builder;

import br.com.privaria.builder.menu.MenuBuilder;
import br.com.privaria.builder.menu.MenuCreationException;

/** A program's File menu, built from shell/arquivo.xml; access "proibido" is refused. */
public class MenuArquivo extends MenuBuilder {

	public MenuArquivo(boolean fileOpen) throws MenuCreationException {
		super("shell/arquivo.xml", fileOpen);
	}

	public boolean hasAccess(String secName) {
		return !secName.equals("proibido");
	}
}
