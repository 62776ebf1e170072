package br.com.privaria.db;

import java.util.ArrayList;
import java.util.Map;

/**
 * Defines the parsed SQL Expression and performs SQL Parameterized statements.
 * It also provides all the parameters to feed the Statement before execution.
 * The parsed statement must be generated targeting execution by methods of the interface
 * Statement adapted for a stored procedure
 * @see Statement#execute(String)
 * @see Statement#execute(String, int[])
 * @see Statement#execute(String, int)
 * @see Statement#execute(String, String[])
 * @see PreparedStatement#execute()
 */
public interface SQLParser {
	/**
	 * Interface fields are implicitly static and final, so these char constants are inlined into
	 * the classes that use them. Changing a value means recompiling those classes, or they keep
	 * the old character.
	 */
	public final static char ENVOLVE_STRING = '\'';
	public final static char ENVOLVE_DATA = '#';
	public final static char ENVOLVE_COLUNA = '"';
	/**
	 * MSAccessSQLParser.parse turns every occurrence of this character into a space, so for that
	 * dialect it must not appear anywhere else in the generated SQL.
	 */
	public final static char ENVOLVE_NOME_TABELA = '&';
	/**
	 * '%' is the SQL LIKE wildcard.
	 */
	public final static char CURINGA = '%';
	
	/**
	 * Generate the parsed SQL Expression for an Insert SQL Expression
	 * @param tableName Table name
	 * @param dados the data to use (Java Objects)
	 * @param columns names of the columns (can be with table name defined)
	 * @return the Prepared Statement
	 */
	public ParsedPreparedStatement getInsertSQL(String tableName, Map dados, ArrayList<String> columns);
	/**
	 * Generate the parsed SQL Expression for an Update SQL Expression
	 * @param tableName Table name
	 * @param dados the data to use (Java Objects)
	 * @param columns names of the columns to use in the update (can be with table name defined)
	 * @param pkNames the primary key name (can be with table name defined)
	 * @return the Prepared Statement
	 */
	public ParsedPreparedStatement getUpdateSQL(String tableName, Map dados, ArrayList<String> pkNames, ArrayList<String> columns);
	/**
	 * Generate the parsed SQL Expression for an Select SQL Expression
	 * @param tableName Table name
	 * @param customQuery Custom query
	 * @param dados the data to use (Java Objects)
	 * @param columns names of the columns used on the where statement
	 * @param orderBy order by column names
	 * @param asc ascending ordening flag for the correponding column
	 * @param extras extra conditions for the query
	 * @return the Prepared Statement
	 */
	public ParsedPreparedStatement getSelectSQL(String tableName, String customQuery, Map dados, ArrayList<String> columns, String[] orderBy, boolean[] asc, ArrayList<CondicaoSQL> extras);
	/**
	 * Generate the parsed SQL Expression for an Delete SQL Expression
	 * @param tableName Table name
	 * @param dados the data to use (Java Objects)
	 * @param pkNames the primary key name (can be with table name defined)
	 * @param extras extra conditions
	 * @param columns names of the columns to use in the delete statement (can be with table name defined)
	 * @return the Prepared Statement
	 */
	public ParsedPreparedStatement getDeleteSQL(String tableName, Map dados, ArrayList<String> pkNames, ArrayList<CondicaoSQL> extras, ArrayList<String> columns);
	
	/**
	 * Parses an already created Prepared Statement (used by the methods of this interface)
	 * @param sql Not parsed prepared statement
	 * @return the parsed Prepared Statement
	 */
	public ParsedPreparedStatement parse(ParsedPreparedStatement sql);
}
