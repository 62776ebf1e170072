/*
 * Builds parameterized SQL for delete, insert, select and update from a table name, a map of
 * column values and column lists. Each result is a ParsedPreparedStatement holding the SQL text
 * and its ordered parameter list. Delete, select and update all build their where clause through
 * getWhere, and '&' table markers must pass through parse before the SQL reaches the database.
 */
package br.com.privaria.db;

import java.util.ArrayList;
import java.util.Map;

/**
 * Monta os comandos SQL usando '&' para delimitar nomes de tabelas e '#' para valores strings;
 * o metodo parse troca esses marcadores por aspas duplas e aspas simples.
 */
public abstract class AbstractSQLParser implements SQLParser
{

	@Override
	public ParsedPreparedStatement getDeleteSQL(String tabela, Map valores, ArrayList<String> colunas, ArrayList<CondicaoSQL> condicoes, ArrayList<String> colunasPk) 
	{
		// The primary key columns decide the filter only when at least one of them has a non-null
		// value. For example, with colunasPk [id] and valores {id: 7} the where is ( "id" =? );
		// with id absent, every non-null column in colunas is matched instead.
		ParsedPreparedStatement sql = new ParsedPreparedStatement();

		colunasPk.trimToSize();
		boolean usarPk = false;

		if(colunasPk.size() >= 1)
		{
			for (String string : colunasPk) 
			{
				if(valores.get(string) != null)
				{
					usarPk = true;
					break;
				}
			}
		}

		String aux = "delete from " + '&' + tabela + '&' +" ";
		sql = getWhere(valores, usarPk? colunasPk: colunas, " and", condicoes);
		sql.sql = aux + sql.sql + ";";

		return sql;
	}

	@Override
	public ParsedPreparedStatement getInsertSQL(String tabela, Map valores, ArrayList<String> colunas) 
	{
		String aux = "", aux2 = "";
		ParsedPreparedStatement sql = new ParsedPreparedStatement();
		aux = "insert into " + '&' + tabela +'&'+ " (";
		ArrayList params = new ArrayList();

		for (int i = 0; i < colunas.size(); i++) 
		{
			// Columns and placeholders are built in two passes over colunas in the same order, so
			// the n-th "?" binds the n-th column.
			aux = aux + aux2 + '\"' + colunas.get(i) + '\"';
			aux2 = ",";
		}

		aux = aux + ") Values(";

		aux2 = "";
		for (String col: colunas) 
		{
			Object valor = valores.get(col);
			if(valor != null)
			{
				aux = aux + aux2 + "?";
				params.add(valor);
			}
			else
			{
				// A null value still gets a placeholder, and DataBaseManager.loadValues binds the
				// "**NULL**" marker as SQL NULL.
				aux = aux + aux2 + "?";
				params.add("**NULL**");
			}

			aux2 = ",";
		}
		sql.sql = aux + ");";

		sql.params = params;

		return sql;
	}

	@Override
	public ParsedPreparedStatement getSelectSQL(String campos, String tabela, Map valores, ArrayList<String> colunas, String[] colunasOrdenacao, boolean[] ordemAscendente, ArrayList<CondicaoSQL> condicoes) 
	{
		ParsedPreparedStatement sql = new ParsedPreparedStatement();
		String aux;

		ParsedPreparedStatement aux2 = getWhere(valores, colunas, " and", condicoes);

		aux = "select " + (campos==null?"*":campos) + " from " + '&' + tabela + '&';
		aux += aux2.sql + (campos==null?getOrderBy(colunasOrdenacao, ordemAscendente):"") + ";";

		sql.sql = aux;
		sql.params = aux2.params;

		return sql;
	}

	@Override
	public ParsedPreparedStatement getUpdateSQL(String tabela, Map valores, ArrayList<String> colunas, ArrayList<String> colunasPk) 
	{
		ParsedPreparedStatement sql = new ParsedPreparedStatement();
		ArrayList params = new ArrayList();
		String aux = "";
		String aux2 = "";

		// Every column in colunas is set, nulls through the "**NULL**" marker. The set parameters
		// come first in params and the primary key values of the where clause follow, matching
		// placeholder order.
		aux += "update \"" + tabela + '"' + " set";

		for (String col: colunas) 
		{
			Object valor = valores.get(col);
			if(valor != null)
			{
				aux += aux2 +" " + '\"' + col + '\"' + " =? ";
				params.add(valor);
			}
			else
			{
				aux += aux2 +" " + '\"' + col + '\"' + " =? ";
				params.add("**NULL**");
			}

			aux2 = ",";
		}

		ParsedPreparedStatement aux3 = getWhere(valores, colunasPk, " and ", null);
		aux += aux3.sql + ";";

		sql.sql = aux;
		sql.params = params;
		sql.params.addAll(aux3.params);

		return sql;
	}

	/**
	 * Conditions come first, then each column whose value is non-null; pieces are joined by
	 * operador. Strings compare with like and other types with =, so valores {nome: "Ana", id: 3}
	 * over [nome, id] gives where ( "nome" like ? and "id" =? ) with params [Ana, 3].
	 */
	protected ParsedPreparedStatement getWhere(Map valores, ArrayList<String> colunas, String operador, ArrayList<CondicaoSQL> condicoes)
	{
		ParsedPreparedStatement sql = new ParsedPreparedStatement();
		ArrayList params = new ArrayList();
		String aux = " where (";
		String aux2 = "";
		if(condicoes != null)
		{
			for (CondicaoSQL condicao : condicoes) 
			{
				aux += aux2 + ' ' + condicao.getParsedString();
				aux2 = operador;
			}
		}

		Object valor = null;

		for (String col: colunas)
		{
			if((valor = valores.get(col)) != null)
			{

				if(valor instanceof String)
					aux += aux2 + " " + '\"' + col + '\"' + " like ? ";
				else
					aux += aux2 + " " + '\"' + col + '\"' + " =? ";
				params.add(valor);
				aux2 = operador;
			}
		}

		aux += ")";

		// sem nenhuma condicao o where fica vazio "()"
		if(aux.indexOf('(') == aux.indexOf(')') - 1)
			sql.sql = "";
		else
			sql.sql = aux;
		sql.params = params;

		return sql;
	}

	/**
	 * colunas and ascendentes are parallel arrays, so ascendentes must be at least as long as
	 * colunas; a null or empty colunas yields an empty string.
	 */
	protected String getOrderBy(String[] colunas, boolean[] ascendentes)
	{
		if(colunas == null)
		{
			return "";
		}

		String aux = " order by ";
		String aux2 = "";
		for (int i = 0; i < colunas.length ; i++)
		{
			aux += aux2 + '\"' + colunas[i] + '\"' + (ascendentes[i]?" ASC":" DESC");
			aux2 = ", ";
		}

		if(aux.equals(" order by "))
		{
			aux = "";
		}

		return aux;
	}

	@Override
	public ParsedPreparedStatement parse(ParsedPreparedStatement sql) 
	{
		// Every occurrence in the text is replaced, turning &tabela& into "tabela" and #texto#
		// into 'texto'.
		sql.sql = sql.sql.replace('&', '\"');
		sql.sql = sql.sql.replace('#', '\'');
		return sql;
	}
}
