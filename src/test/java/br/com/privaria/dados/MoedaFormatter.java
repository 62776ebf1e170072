package br.com.privaria.dados;

import br.com.privaria.db.formatter.Formatter;

/**
 * A caller's formatter for the data class named "Moeda", found by GeneralFormatter by name.
 */
public class MoedaFormatter implements Formatter {

	public String format(Object object, int flag, String dataClassName) {
		return "moeda:" + object;
	}

	public Object parse(String object, String dataClassName) {
		return Integer.valueOf(object);
	}
}
