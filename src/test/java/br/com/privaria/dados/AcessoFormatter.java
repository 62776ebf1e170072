package br.com.privaria.dados;

import br.com.privaria.db.formatter.Formatter;

/**
 * A caller's formatter for the data class named "Acesso", found by GeneralFormatter by name.
 */
public class AcessoFormatter implements Formatter {

	public String format(Object object, int flag, String dataClassName) {
		return "acesso:" + object;
	}

	public Object parse(String object, String dataClassName) {
		return Integer.valueOf(object);
	}
}
