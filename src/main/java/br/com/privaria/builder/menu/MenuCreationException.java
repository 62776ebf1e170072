package br.com.privaria.builder.menu;

/**
 * Thrown when a menu cannot be built from its XML file.
 */
public class MenuCreationException extends Exception {

	public MenuCreationException(Throwable cause) {
		super(cause);
	}
}
