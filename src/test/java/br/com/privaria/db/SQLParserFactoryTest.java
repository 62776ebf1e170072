/*
 * Checks that SQLParserFactory picks a parser by database name and returns the same instance for
 * repeated requests. It also checks that the HSQLDB and MSAccess parsers build well-formed SQL for
 * Acesso. An unknown name fails with DataAccessException whose cause is ClassNotFoundException.
 */
package br.com.privaria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.privaria.security.Acesso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SQLParserFactoryTest {

	@Test
	public void escolheOParserPeloNome() {
		SQLParserFactory f = SQLParserFactory.getSQLParserFactory();
		assertTrue(f.getParser("HSQLDB") instanceof HSQLDBSQLParser);
		assertSame(f.getParser("MSAccess"), f.getParser("MSAccess"));
		try {
			f.getParser("Oracle");
			fail();
		} catch (DataAccessException e) {
			assertTrue(e.getCause() instanceof ClassNotFoundException);
		}
	}

	@Test
	public void parserHsqldbPoeAspasNosNomes() {
		Acesso a = new Acesso("X");
		a.setDataBase("HSQLDB");
		// HSQLDB puts double quotes around the table and column names and uses a ? placeholder for
		// each of the two columns.
		assertEquals("insert into \"Acesso\" (\"Nome\",\"SuperTipo\") Values(?,?);", a.getInsertSQL());
	}

	@Test
	public void parserMSAccessNaoDeixaMarcadoresDeTabela() {
		SQLParser p = SQLParserFactory.getSQLParserFactory().getParser("MSAccess");
		Map<String, Object> dados = new HashMap<String, Object>();
		dados.put("Id", 3);
		dados.put("Nome", "X");
		ArrayList<String> colunas = new ArrayList<String>(List.of("Nome"));
		ArrayList<String> pks = new ArrayList<String>(List.of("Id"));
		ArrayList<CondicaoSQL> extras = new ArrayList<CondicaoSQL>();
		// Each statement kind is built from the same data, with Id as primary key and Nome as the
		// only column.
		String[] sqls = {
				p.getInsertSQL("Acesso", dados, colunas).getSql(),
				p.getSelectSQL(null, "Acesso", dados, colunas, new String[] { "Nome" }, new boolean[] { true }, extras).getSql(),
				p.getUpdateSQL("Acesso", dados, colunas, pks).getSql(),
				p.getDeleteSQL("Acesso", dados, colunas, extras, pks).getSql() };
		for (String sql : sqls) {
			// No statement may still contain SQLParser.ENVOLVE_NOME_TABELA, yet each must still
			// name the Acesso table.
			assertFalse(sql, sql.indexOf(SQLParser.ENVOLVE_NOME_TABELA) >= 0);
			assertTrue(sql, sql.contains("Acesso"));
		}
		// The delete keys on the primary key, written as quoted Id followed by =?.
		assertTrue(sqls[3], sqls[3].contains("\"Id\" =?"));
	}
}
