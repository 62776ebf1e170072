package br.com.privaria.db;

/**
 * Unchecked failure while turning a persistent object into SQL data or back, or while loading
 * an SQL parser.
 */
public class DataAccessException extends RuntimeException {

	public DataAccessException(Throwable cause) {
		super(cause);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
