package br.com.privaria.localization;

import br.com.privaria.plugin.core.DynamicClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Gives access to messages provided by the application, these
 * message may also be translated
 */
public abstract class Messages {

	/**
	 * Reads a bundle's .properties through the loader's getResourceAsStream, which DynamicClassLoader
	 * serves from the plug-in jars, merging the keys of every copy of the file.
	 */
	private static final ResourceBundle.Control LEITOR = new ResourceBundle.Control() {
		public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) throws IOException {
			try (InputStream in = loader.getResourceAsStream(toResourceName(toBundleName(baseName, locale), "properties"))) {
				return in == null ? null : new PropertyResourceBundle(in);
			}
		}
	};

	/**
	 * Field initialisers run while the constructor runs, so getBundleName is called before
	 * subclass fields are set and must not depend on them.
	 */
	private ResourceBundle resourceBundle = ResourceBundle.getBundle(getBundleName(), Locale.getDefault(),DynamicClassLoader.getClassLoader(), LEITOR);
	private Locale local = Locale.getDefault();
	
	protected abstract String getBundleName();

	/**
	 * Retrieve a value for a property value in the native
	 * language of the Operating System (Java Environment)
	 * @param key the property key
	 * @return the property value, or the key wrapped in '!' if missing
	 */
	public String getString(String key) {
		try {
			return getResourceBundle().getString(key);
		}
		catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	
	private ResourceBundle getResourceBundle() {
		// The bundle reloads when the JVM default locale has changed since the last load, so a
		// later Locale.setDefault takes effect on the next lookup.
		if(!local.equals(Locale.getDefault())){ //verifica se houve mudanca no locale
			local = Locale.getDefault();
			resourceBundle = ResourceBundle.getBundle(getBundleName(), local,DynamicClassLoader.getClassLoader(), LEITOR);
			}
		return resourceBundle;
	}

	/**
	 * Retrieve message properties
	 * @return message properties
	 */
	public ResourceBundle getProperties() {
		return getResourceBundle();
	}
}
