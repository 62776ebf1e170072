/*
 * Each of the four statement builders (delete, insert, select, update) gets its statement from the
 * inherited AbstractSQLParser method and then returns it through parse. parse itself only defers
 * to the superclass, so the generated SQL is the same as the base parser's. Because every builder
 * goes through parse, changing that one method changes every statement this class produces.
 */
package br.com.mimeno.db;

import br.com.privaria.db.AbstractSQLParser;
import br.com.privaria.db.CondicaoSQL;
import br.com.privaria.db.ParsedPreparedStatement;
import java.util.ArrayList;
import java.util.Map;

public class HSQLDBSQLParser extends AbstractSQLParser{
	public HSQLDBSQLParser() {
		super();
	
	}
	@Override
	public ParsedPreparedStatement getDeleteSQL(String tableName, Map data, 
			 ArrayList<String> oldFields, ArrayList<CondicaoSQL> conditions, ArrayList<String> parameters)
	{
		ParsedPreparedStatement ret = super.getDeleteSQL(tableName, data, oldFields, conditions, parameters);
		return parse(ret);
	}
	
	@Override
	public ParsedPreparedStatement getInsertSQL(String tableName, Map data, ArrayList<String> fields)
	{
		ParsedPreparedStatement ret = super.getInsertSQL(tableName, data, fields);
		return parse(ret);
	}
	
	@Override
	public ParsedPreparedStatement getSelectSQL(String tableName, String distinctField, Map data, 
			 ArrayList<String> fields, String[] orderBy, boolean[] orderByCondition, ArrayList<CondicaoSQL> conditions)
	{
		ParsedPreparedStatement ret = super.getSelectSQL(tableName, distinctField, data, fields, orderBy,
				 orderByCondition, conditions);
		return parse(ret);
	}
	
	@Override
	public ParsedPreparedStatement getUpdateSQL(String tableName, Map data, 
			 ArrayList<String> oldFields, ArrayList<String> parameters)
	{
		ParsedPreparedStatement ret = super.getUpdateSQL(tableName, data, oldFields, parameters);
		return parse(ret);
	}
	
	/**
	 * The single point every builder above passes through; for now it returns whatever the
	 * inherited parse returns.
	 */
	@Override
	public ParsedPreparedStatement parse(ParsedPreparedStatement paramsAndQuery)
	{
		return super.parse(paramsAndQuery);
	}
}
