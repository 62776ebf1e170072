package br.com.privaria.db.formatter;

/**
 * Turns objects into text for the user and text back into objects; dataClassName names the
 * data class involved.
 */
public interface Formatter {
	String format(Object object, int flag, String dataClassName);

	Object parse(String object, String dataClassName);
}
