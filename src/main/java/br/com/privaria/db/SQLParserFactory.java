package br.com.privaria.db;

import br.com.privaria.plugin.core.DynamicClassLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * SQL Parser for generating complaint SQL Queries
 */
public class SQLParserFactory {
	private static SQLParserFactory sqlParserFactory = null;
	private Map<String, SQLParser> parsers = new HashMap<String, SQLParser>();

	/**
	 * Private, so instances come only from getSQLParserFactory.
	 */
	private SQLParserFactory() {
	}

	/**
	 * Retrieve the SQL Parser Factory
	 * @return the SQL Parser factory
	 */
	public static SQLParserFactory getSQLParserFactory() {
		if (sqlParserFactory == null) {
			sqlParserFactory = new SQLParserFactory();
		}
		return sqlParserFactory;
	}

	/**
	 * Loads and returns a SQL parser in the br.com.privaria.db package, using the naming
	 * convention
	 * <b>br.com.privaria.db.[name]SQLParser</b>, example: for
	 * HSQLDB you could will use HSQLDBSQLParser as the class name to be loaded
	 * @param name the SQLParser suffix
	 * @return a Loaded SQLParser
	 * @throws DataAccessException
	 */
	public SQLParser getParser(String name) throws DataAccessException {
		// Parsers are cached by name, so each class is loaded and instantiated once and the same
		// instance is shared. The name is case-sensitive: "HSQLDB" loads
		// br.com.privaria.db.HSQLDBSQLParser.
		if (!parsers.containsKey(name)) {
			try {
				// The class needs an accessible no-argument constructor. A class that is not a
				// SQLParser fails the cast with ClassCastException, which is not wrapped.
				parsers.put(name, (SQLParser) DynamicClassLoader
						.getClassLoader().loadClass(
								"br.com.privaria.db." + name + "SQLParser")
						.newInstance());
			} catch (IllegalAccessException e) {
				throw new DataAccessException(e);
			} catch (InstantiationException e) {
				throw new DataAccessException(e);
			} catch (ClassNotFoundException e) {
				throw new DataAccessException(e);
			}
		}
		return parsers.get(name);
	}
}
