package br.com.privaria.db;

import java.util.ArrayList;

/**
 * Auxiliary class to perform prepared statement parsing 
 */
public class ParsedPreparedStatement {
	protected String sql=null;
	/**
	 * getParams returns this list itself, so callers' changes alter the statement's parameters.
	 */
	protected ArrayList<Object> params = new ArrayList<Object>();
	/**
	 * @return the params
	 */
	public ArrayList<Object> getParams() {
		return params;
	}
	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}
}
