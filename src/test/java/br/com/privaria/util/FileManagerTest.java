/*
 * Tests FileManager's static helpers on files inside a JUnit temporary folder. The arquivo helper
 * writes content and sets a fixed modification time, so size and date choices are predictable. The
 * first test walks through create, copy, move, list and delete; the second checks extension,
 * smallest, newest and oldest selection, and recursive listing.
 */
package br.com.privaria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManagerTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private File arquivo(String nome, String conteudo, long modificado) throws Exception {
		File f = new File(pasta.getRoot(), nome);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), conteudo);
		f.setLastModified(modificado);
		return f;
	}

	private String caminho(String nome) {
		return new File(pasta.getRoot(), nome).getPath();
	}

	@Test
	public void criaCopiaMoveEApaga() throws Exception {
		FileManager.mkdir(caminho("dados"));
		arquivo("dados/a.txt", "abc", 1000000L);
		// Counts this process's open descriptors, which exist only on Linux, so a copy that left a
		// stream open would show up as one more.
		int abertos = new File("/proc/self/fd").list().length;
		FileManager.copy(caminho("dados/a.txt"), caminho("dados/b.txt"));
		assertEquals(abertos, new File("/proc/self/fd").list().length);
		assertEquals("abc", Files.readString(new File(caminho("dados/b.txt")).toPath()));
		FileManager.move(caminho("dados/b.txt"), caminho("dados/c.txt"));
		String[] nomes = FileManager.list(caminho("dados"));
		Arrays.sort(nomes);
		assertArrayEquals(new String[] { "a.txt", "c.txt" }, nomes);
		FileManager.delete(caminho("dados/c.txt"));
		assertArrayEquals(new String[] { "a.txt" }, FileManager.list(caminho("dados")));

		FileManager.mkdir(caminho("dados/sub"));
		arquivo("dados/sub/d.txt", "d", 1000000L);
		// Removes the files directly inside dados but keeps the subfolder sub.
		FileManager.deleteContentFiles(caminho("dados"));
		assertArrayEquals(new String[] { "sub" }, FileManager.list(caminho("dados")));
		FileManager.deleteTree(caminho("dados"));
		assertFalse(new File(caminho("dados")).exists());
	}

	@Test
	public void escolhePorExtensaoTamanhoEData() throws Exception {
		arquivo("grande.log", "0123456789", 3000000L);
		File pequeno = arquivo("pequeno.log", "01", 1000000L);
		File novo = arquivo("novo.log", "0123", 9000000L);
		arquivo("outro.txt", "", 1000L);
		arquivo("sub/fundo.log", "x", 1000L);
		assertEquals("log", FileManager.getExtension(novo));
		assertEquals("txt", FileManager.getExtension("A.TXT"));
		// A name with no dot gives " ", not an empty string; the line above shows the extension
		// comes back lowercased.
		assertEquals(" ", FileManager.getExtension("semExtensao"));
		// pequeno.log is 2 bytes; sub/fundo.log is 1 byte but is not picked, so this search stays
		// at the top level.
		assertEquals(pequeno, FileManager.getMenorFile(pasta.getRoot().getPath(), "log"));
		assertEquals(novo, FileManager.getNewerFile(pasta.getRoot().getPath(), "log"));
		assertNull(FileManager.getNewerFile(pasta.getRoot().getPath(), "pdf"));
		// Before 5,000,000 ms: grande at 3,000,000 and pequeno at 1,000,000; novo at 9,000,000 is
		// newer, and sub/fundo.log at 1000 sits below the top level.
		File[] antigos = FileManager.getOldestFiles(pasta.getRoot().getPath(), "log", new Date(5000000L));
		Arrays.sort(antigos);
		assertArrayEquals(new File[] { new File(caminho("grande.log")), pequeno }, antigos);
		// Recursive and takes the dot in the extension: the three top-level logs plus
		// sub/fundo.log make 4, given as absolute path strings.
		Object[] logs = FileManager.lsMenosR(pasta.getRoot().getPath(), ".log");
		assertEquals(4, logs.length);
		assertTrue(Arrays.asList(logs).contains(new File(caminho("sub/fundo.log")).getAbsolutePath()));
	}
}
