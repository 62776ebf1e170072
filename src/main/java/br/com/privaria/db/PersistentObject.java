package br.com.privaria.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Defines the data object that can be represented by a Row
 * on a relational database table, therefore able to be stored
 * and loaded via SQL Expressions
 */
public interface PersistentObject {
	/**
	 * Format codes passed to getAsString(int). Interface fields are implicitly public, static and
	 * final. GeneralFormatter passes CURTO when its own flag is 1, so its flag numbers are not
	 * these values.
	 */
	final static int CURTO = 0;
	/**
	 * MEDIO and LONGO are not used by GeneralFormatter; their meaning is left to each
	 * implementation.
	 */
	final static int MEDIO = 1;
	final static int LONGO = 2;

	/**
	 * Retrieve an insert expression for this object, if
	 * no expression are to be returned, THROW AN EXCEPTION
	 * @return the insert query
	 */
	public String getInsertSQL();
	/**
	 * Retrieve an update expression for this object, if
	 * no expression are to be returned, THROW AN EXCEPTION
	 * @return the update query
	 */
	public String getUpdateSQL();

	/**
	 * Retrieve an select expression for this object, if
	 * no expression are to be returned, THROW AN EXCEPTION
	 * @return the select query
	 */
	public String getSelectSQL();

	/**
	 * Retrieve an delete expression for this object, if
	 * no expression are to be returned, THROW AN EXCEPTION
	 * @return the delete query
	 */
	public String getDeleteSQL();

	/**
	 * Validates the object data
	 * @throws SQLException if data isn't valid
	 */
	public void validate() throws SQLException;
	
	/**
	 * Set the data used to populate parameters for the SQL prepared statement
	 * @param dados the data to set
	 * @throws DataAccessException 
	 */
	public void setDados(Map<String, Object> dados) throws DataAccessException;

	/**
	 * Retrieve the current state of the object as a Map,
	 * or any other data structure that can be used to be
	 * returned from the database (need to implement the 
	 * get and set method for this object, of course)
	 * @return the data structure with the current object state
	 * @throws DataAccessException 
	 */
	public Map<String, Object> getAsMap() throws DataAccessException;
	
	/**
	 * Retrieve the Table name for SQL generation
	 * @return the table name
	 */
	public String getTableName();

	/**
	 * Retrieve the columns name for SQL generation
	 * @return the columns names
	 */
	public ArrayList<String> getColumnsName();
	
	/**
	 * Retrieve the PK names
	 * @return the PK names
	 */
	public ArrayList<String> getPkNames();

	/**
	 * Set the columns to be used as order by in SQL statement
	 * @param orderBy SQL compliant column names
	 */
	public void setOrderBy(String[] orderBy);

	/**
	 * Get columns that will be used as orderBy for SQL statement
	 * @return SQL compliant column names
	 */
	public String[] getOrderBy();

	/**
	 * Add an extra condiction to be passed to the generated query.
	 * This can be used to perform an AND or OR or even complex boolean functions as a parameter.
	 * @param sql SQL Condiction to add
	 */
	public void addCondicaoExtra(CondicaoSQL sql);
	/**
	 * Remove an extra condiction.
	 * @see #addCondicaoExtra(CondicaoSQL)
	 * @param sql previous extra condiction
	 */
	public void removeCondicaoExtra(CondicaoSQL sql);
	
	/**
	 * Retrieve the desired field
	 * @return the desired field name
	 */
	public String getResultadoDesejado();
	/**
	 * Set the desired result field name for searchs
	 * @param resultadoDesejado desired field name
	 */
	public void setResultadoDesejado(String resultadoDesejado);
	
	/**
	 * Get the data as string, the format (SHORT, MEDIUM, LARGE) can be
	 * interpreted in different ways for the implementations - This method
	 * is used by the prebuilt formatters, so be careful changing it output
	 * @param format the format to use (SHORT, MEDIUM, LARGE)
	 * @return the data represented as a string
	 */
	public String getAsString(int format);
	/**
	 * Set the database to be used to perform operations with this object
	 * @param database the registered name (ControllerProvider)
	 */
	public void setDataBase(String database);

	/**
	 * Clear all the fields so this object can return to its initiated state
	 * either with all fields with a blank state (Strings with "" , int or other primitives with defaults,
	 * references with null)
	 */
	public void clearAllFields();
	/**
	 * @return parameters stored to be used on query execution
	 */
	public ArrayList<Object> getParametrosSQL();
}
