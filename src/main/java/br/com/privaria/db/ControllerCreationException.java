package br.com.privaria.db;

/**
 * Thrown when ControllerProvider cannot load or instantiate the controller asked for.
 */
public class ControllerCreationException extends Exception {

	public ControllerCreationException(Throwable cause) {
		super(cause);
	}
}
