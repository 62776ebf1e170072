package br.com.privaria.builder.toolbar;

/**
 * Thrown when a toolbar cannot be built from its XML file; the message names the step that failed.
 */
public class ToolBarCreationException extends Exception {

	public ToolBarCreationException(String step, Throwable cause) {
		super(step, cause);
	}
}
