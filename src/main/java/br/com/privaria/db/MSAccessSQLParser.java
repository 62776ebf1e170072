/*
 * Builds insert, update, select and delete statements through AbstractSQLParser and then passes
 * each through its own parse. That parse does not call the inherited one. It rewrites the SQL text
 * in place, turning every ENVOLVE_NOME_TABELA character into a space, and leaves the parameter
 * list as it was.
 */
package br.com.privaria.db;

import java.util.ArrayList;
import java.util.Map;

/**
 * Generates MS Access complaint SQL.
 * @see SQLParser
 * @see AbstractSQLParser
 */
public class MSAccessSQLParser extends AbstractSQLParser {

	@Override
	public ParsedPreparedStatement getDeleteSQL(String tableName, Map dados, ArrayList<String> columns, ArrayList<CondicaoSQL> extras, ArrayList<String> selectColumnsName) {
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

	@Override
	public ParsedPreparedStatement parse(ParsedPreparedStatement sql) {
		// Every occurrence is replaced, not only the first: for example, "&T&" becomes " T ". The
		// statement and its sql text must be non-null.
		sql.sql = sql.sql.replace(ENVOLVE_NOME_TABELA,' ');
		// The same object comes back, not a copy, so the caller's instance already holds the
		// rewritten text.
		return sql;
	}
}
