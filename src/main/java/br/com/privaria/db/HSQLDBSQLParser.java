/*
 * Builds insert, update, select and delete statements by letting AbstractSQLParser generate each
 * one and then passing the result through parse. Its parse only forwards to the inherited parse,
 * so the text and parameters returned are exactly what the base class builds and parses.
 */
package br.com.privaria.db;

import java.util.ArrayList;
import java.util.Map;

/**
 * Generates JDBC complaint SQL.
 * @see SQLParser
 * @see AbstractSQLParser
 */
public class HSQLDBSQLParser extends AbstractSQLParser {

	@Override
	public ParsedPreparedStatement getDeleteSQL(String tableName, Map dados, ArrayList<String> columns, ArrayList<CondicaoSQL> extras, ArrayList<String> selectColumnsName) {
		// The base result is not returned raw: it always goes through this class's parse, as in
		// the other three generators.
		return parse(super.getDeleteSQL(tableName, dados, columns, extras, selectColumnsName));
	}

	@Override
	public ParsedPreparedStatement getInsertSQL(String tableName, Map dados, ArrayList<String> columns) {
		return parse(super.getInsertSQL(tableName, dados, columns));
	}

	@Override
	public ParsedPreparedStatement getSelectSQL(String tableName, String customQuery, Map dados, ArrayList<String> columns, String[] orderBy, boolean[] asc, ArrayList<CondicaoSQL> extraCondictions) {
		return parse(super.getSelectSQL(tableName, customQuery, dados, columns, orderBy, asc, extraCondictions));
	}

	@Override
	public ParsedPreparedStatement getUpdateSQL(String tableName, Map dados, ArrayList<String> columns, ArrayList<String> columnsNamesToUpdate) {
		return parse(super.getUpdateSQL(tableName, dados, columns, columnsNamesToUpdate));
	}

	/**
	 * Kept as the single hook every generator here passes through, so changing this body changes
	 * all four kinds of statement at once.
	 */
	@Override
	public ParsedPreparedStatement parse(ParsedPreparedStatement sql) {
		return super.parse(sql);
	}
}
