package br.com.privaria.db;

/**
 * Exception to be launched when the builtIn Controller doesn't
 * have an specialized implementation available
 */
public class InvalidSubClassException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it; every constructor only forwards to
	 * RuntimeException.
	 */
	public InvalidSubClassException(String arg0) {
		super(arg0);
	}

	public InvalidSubClassException() {
		super();
	}

	public InvalidSubClassException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidSubClassException(Throwable cause) {
		super(cause);
	}
}
