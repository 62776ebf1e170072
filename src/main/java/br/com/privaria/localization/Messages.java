package br.com.privaria.localization;

import br.com.privaria.plugin.core.DynamicClassLoader;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives access to messages provided by the application, these
 * message may also be translated
 */
public abstract class Messages {

	/**
	 * Field initialisers run while the constructor runs, so getBundleName is called before
	 * subclass fields are set and must not depend on them.
	 */
	private ResourceBundle resourceBundle = ResourceBundle.getBundle(getBundleName(), Locale.getDefault(),DynamicClassLoader.getClassLoader());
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
			resourceBundle = ResourceBundle.getBundle(getBundleName(), local,DynamicClassLoader.getClassLoader());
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
