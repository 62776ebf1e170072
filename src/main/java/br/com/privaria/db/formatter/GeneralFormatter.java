package br.com.privaria.db.formatter;

import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.db.PersistentObject;
import br.com.privaria.plugin.core.DynamicClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Universal Formatter,
 * Use this class to format any objects to be shown to the user in the Frontend
 * The pagination classes should not use this one, a conversion must be done into the 
 * returned objects (strings <br>
 * For objects that are <b>PersistentObject</b> instances:<br>
 * The formatter will call PersistentObject.getAsString(something) for PersistentObjects, 
 * please implement this method and respect the param<br>
 * For objects that are <b>positive integer</b> instances:<br>
 * The formatter will use the integer to find and load an instance of the data class 
 * and will call its getAsString(something), according to the previous topic.
 * For any other type of object it will return null<br>
 * The conversion will use the basic logic:<br>
 * It will try to find the a class br.com.privaria.dados. + [dataClassName] + "Formatter" and use it. If
 * the formatter cannot be found the default logic above is used<br>
 * If you please to use iterators of other data to translate things you can implement other formatters<br>
 * For Example: Pais instances could be translated to its abbreviations
 *
 */
public class GeneralFormatter implements Formatter{
	private Map<String,Formatter> formatters = new HashMap<String,Formatter>(); 
	/**
	 * Uses user defined of traditional or generic formatters
	 * @see Formatter#format(Object, int, String)
	 */
	public String format(Object object, int flag, String dataClassName) {
		// A class-specific Formatter, when one loads, takes over formatting completely.
		if(hasFormatter(dataClassName)) //Found formatter for this
			return formatters.get(dataClassName).format(object, flag, dataClassName);
		PersistentObject bd = null;
		try{
			if(object instanceof PersistentObject) {
				bd = (PersistentObject) object;
			} else {
				//Implicit load of data classes
				int id = Integer.parseInt(object.toString());
				// Negative ids give an empty string without any lookup. Text that is not an
				// integer ends in the NumberFormatException handler, which returns null.
				if(id<0)
					return "";
				try {
					// The data class needs a public constructor taking Integer. That instance only
					// serves as the key for getBy, whose result replaces it.
					bd = (PersistentObject) DynamicClassLoader.getClassLoader().loadClass("br.com.privaria.dados."+dataClassName).getConstructor(Integer.class).newInstance(new Integer(object.toString()));
					// The controller is looked up by the same name used to load the data class.
					bd = ControllerProvider.getControllerProvider().getController(dataClassName).getBy(bd);
				} catch(ControllerCreationException e) {
					e.printStackTrace(); //deveria ser achada 
					return "";
				} catch (SQLException e) {
					e.printStackTrace();
					return object.toString();
				} catch (InstantiationException e) {
					e.printStackTrace();
					return "";
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return "";
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return "";
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return "";
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return "";
				}
			}
		}catch(NumberFormatException e){
			return null;
		}
		//Forward formatting to object
		switch(flag) {
			case 1:{
				return bd.getAsString(PersistentObject.CURTO);
			}
			case 2:{
				return "" + bd;
			}
			default:{
				return "";
			}
		}
	}

	/**
	 * Without a class-specific formatter nothing is parsed and null is returned.
	 */
	public Object parse(String object, String dataClassName) {
		if(hasFormatter(dataClassName)) //Found formatter for this
			return formatters.get(dataClassName).parse(object,dataClassName);
		return null;
	}

	/**
	 * Only successful loads are cached, so a missing formatter class is looked up again on every
	 * call.
	 */
	public boolean hasFormatter(String dataClass) {
		if(formatters.containsKey(dataClass))
			return true;
		try {
			formatters.put(dataClass,(Formatter)DynamicClassLoader.getClassLoader().loadClass("br.com.privaria.dados."+dataClass+"Formatter").newInstance());
			return true;
		} catch (IllegalAccessException e) {
			return false;
		} catch (InstantiationException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

}
