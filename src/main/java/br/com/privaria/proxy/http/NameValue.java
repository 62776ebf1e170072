package br.com.privaria.proxy.http;

/**
 * A name and its value, such as a header or a post parameter.
 */
public class NameValue {

	private final String name;
	private final String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
