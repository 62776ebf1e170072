/*
 * Tests DataBaseManager on the temporary database from BancoTemporario. It covers the default
 * configuration it writes, parameter binding with the null marker, listener events, recovery after
 * a failing statement or a closed connection, the stored version, and the limits of the connection
 * pool. Several tests close the manager themselves and then open a new one on a configuration
 * file, so the base class's closing step still has an open manager to close.
 */
package br.com.privaria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class DataBaseManagerTest extends BancoTemporario {

	/**
	 * Reads banco.conf straight from disk, so the assertions see what the manager wrote, not
	 * values it holds in memory.
	 */
	private Properties lerConfiguracao() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(pasta.getRoot(), "banco.conf"))) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void criaConfiguracaoPadraoQuandoFalta() throws Exception {
		Properties p = lerConfiguracao();
		assertEquals("HSQLDB", p.getProperty(DataBaseManager.NOME_BANCO_DE_DADOS));
		assertEquals("org.hsqldb.jdbcDriver", p.getProperty(DataBaseManager.DRIVER));
		// These come through the manager: 10 maximum connections and não for waiting when busy are
		// the defaults.
		assertEquals("10", db.getPropriedade(DataBaseManager.CONEXOES_MAXIMAS));
		assertEquals("não", db.getPropriedade(DataBaseManager.AGUARDAR_SE_OCUPADO));
	}

	@Test
	public void executaSqlComParametrosEAvisaOuvintes() throws Exception {
		final List<String> ouvido = new ArrayList<String>();
		db.addDataBaseListener(new DataBaseListener() {
			public void fechandoDB(DataBaseEvent e) {
				ouvido.add("fechando:" + e.getSql());
			}

			public void executandoConsulta(DataBaseEvent e) {
				ouvido.add("consulta");
			}

			public void executadoAtualizacao(DataBaseEvent e) {
				ouvido.add("atualizacao");
			}
		});
		String insert = "insert into \"Acesso\" (\"Nome\", \"SuperTipo\") values (?, ?)";
		// **NULL** in the parameter list stands for SQL NULL; the query below gets null back from
		// the second column.
		assertEquals(1, db.executarAtualizacao(insert, new ArrayList<Object>(Arrays.asList("Caixa", "**NULL**"))));
		ResultSet rs = db.executarConsulta("select \"Nome\", \"SuperTipo\" from \"Acesso\" where \"Nome\" = ?", new ArrayList<Object>(Arrays.asList("Caixa")));
		assertTrue(rs.next());
		assertEquals("Caixa", rs.getString(1));
		assertNull(rs.getObject(2));
		assertFalse(rs.next());
		db.fecharConexao(rs);
		assertEquals(1, db.executarAtualizacao("delete from \"Acesso\"", null));
		db.fecharBancoDeDados();
		// fecharBancoDeDados fires fechandoDB with no SQL, so getSql gives null; the other events
		// come in the order of the calls: update, query, update.
		assertEquals(Arrays.asList("atualizacao", "consulta", "atualizacao", "fechando:null"), ouvido);
		// Reopens on the same file so the base class has an open manager to close.
		db = DataBaseManager.getDataBaseManager(new File(pasta.getRoot(), "banco.conf").getPath(), pasta.getRoot().getPath());
	}

	@Test
	public void sqlQueNaoPreparaNaoEstragaOsComandosSeguintes() throws Exception {
		try {
			// The failed prepare must not break the insert and query that follow.
			db.executarConsulta("select * from \"NaoExiste\"", new ArrayList<Object>());
			fail();
		} catch (SQLException esperado) {
		}
		db.executarAtualizacao("insert into \"Acesso\" (\"Nome\") values ('Caixa')", null);
		ResultSet rs = db.executarConsulta("select \"Nome\" from \"Acesso\"", new ArrayList<Object>());
		assertTrue(rs.next());
		assertEquals("Caixa", rs.getString(1));
		db.fecharConexao(rs);
		// Closing the same ResultSet a second time must not throw.
		db.fecharConexao(rs);

		// The connection is closed behind the manager's back. The next query is expected to fail
		// and the one after it to succeed, so the manager recovers after the error.
		rs.getStatement().getConnection().close();
		try {
			db.executarConsulta("select \"Id\" from \"Acesso\"", new ArrayList<Object>());
			fail();
		} catch (SQLException esperado) {
		}
		rs = db.executarConsulta("select \"Id\" from \"Acesso\"", new ArrayList<Object>());
		assertTrue(rs.next());
	}

	@Test
	public void gravaVersaoNoArquivo() throws Exception {
		// The version is written through to banco.conf, as the read from disk shows.
		db.setVersaoDB(15);
		assertEquals("15", lerConfiguracao().getProperty(DataBaseManager.VERSAO_DB));
	}

	@Test
	public void fecharPermiteAbrirOutroGerente() throws Exception {
		DataBaseManager antigo = db;
		db.fecharBancoDeDados();
		try {
			// Once the manager is closed, the no-argument getter throws until a new manager is
			// opened with paths.
			DataBaseManager.getDataBaseManager();
			fail();
		} catch (RuntimeException esperado) {
		}
		db = DataBaseManager.getDataBaseManager(new File(pasta.getRoot(), "banco.conf").getPath(), pasta.getRoot().getPath());
		assertNotSame(antigo, db);
		assertSame(db, DataBaseManager.getDataBaseManager());
	}

	/**
	 * Closes the current manager and opens one on a pool file with 1 initial and 2 maximum
	 * connections and auto.commit on; only aguardar.se.ocupado varies between callers.
	 */
	private DataBaseManager abrirComPool(String aguardar) throws Exception {
		db.fecharBancoDeDados();
		File conf = new File(pasta.getRoot(), "pool.properties");
		try (FileWriter w = new FileWriter(conf)) {
			w.write("nome.banco.de.dados=HSQLDB\ndriver=org.hsqldb.jdbcDriver\nconexoes.iniciais=1\nconexoes.maximas=2\naguardar.se.ocupado="
					+ aguardar + "\nauto.commit=sim\n");
		}
		db = DataBaseManager.getDataBaseManager(conf.getPath(), pasta.getRoot().getPath());
		return db;
	}

	@Test
	public void poolCheioSemEsperaRecusa() throws Exception {
		// With both connections taken and no waiting, a third request throws SQLException; after
		// one is released, the same object is handed out again.
		DataBaseManager m = abrirComPool("nao");
		m.getFreeConnection();
		Connection segunda = m.getFreeConnection();
		try {
			m.getFreeConnection();
			fail();
		} catch (SQLException esperado) {
		}
		m.liberaConexao(segunda);
		assertSame(segunda, m.getFreeConnection());
	}

	@Test(timeout = 10000)
	public void poolCheioComEsperaRecebeAConexaoLiberada() throws Exception {
		final DataBaseManager m = abrirComPool("sim");
		m.getFreeConnection();
		final Connection segunda = m.getFreeConnection();
		// Releases the second connection from another thread after 300 ms while the main thread
		// waits in getFreeConnection; the timeout fails the test if that wait never ends.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				m.liberaConexao(segunda);
			}
		}.start();
		assertSame(segunda, m.getFreeConnection());
	}
}
