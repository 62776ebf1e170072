package br.com.privaria.db;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens DataBaseManager on an HSQLDB file database in a temporary folder, with the shipped
 * security schema, and closes it after each test.
 */
public abstract class BancoTemporario {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	protected DataBaseManager db;

	@Before
	public void abrirBanco() throws Exception {
		db = DataBaseManager.getDataBaseManager(new File(pasta.getRoot(), "banco.conf").getPath(), pasta.getRoot().getPath());
		try (InputStream in = getClass().getResourceAsStream("/sql/seguranca.sql")) {
			db.executarAtualizacao(new String(in.readAllBytes(), StandardCharsets.UTF_8), null);
		}
	}

	@After
	public void fecharBanco() throws Exception {
		db.fecharBancoDeDados();
	}
}
