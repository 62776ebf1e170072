/*
 * Tests AppLauncher: its usage message for wrong argument counts, and its watch over a launch
 * file. Each line in that file names a class and its arguments, split by ';', and the launcher
 * deletes the file after handling it. Alvo records each call in a static queue that tests poll
 * with timeouts, and FechadorDeAviso collects the notice shown when the same program is launched
 * twice.
 */
package br.com.privaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.privaria.beans.FechadorDeAviso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppLauncherTest {

	/** A program the launch file names. */
	public static class Alvo {
		/**
		 * Static and shared across tests: each main call adds its arguments joined by commas.
		 */
		static final BlockingQueue<String> chamadas = new LinkedBlockingQueue<String>();

		public static void main(String[] args) {
			chamadas.add(String.join(",", args));
		}
	}

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void semUmArgumentoMostraOUso() {
		PrintStream antes = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida, true));
		try {
			AppLauncher.main(new String[0]);
			AppLauncher.main(new String[] { "a", "b" });
		} finally {
			System.setOut(antes);
		}
		// Counts occurrences by splitting: two messages followed by more text split into 3 pieces,
		// minus 1 gives 2.
		assertEquals(2, saida.toString().split("Uso correto:").length - 1);
	}

	private void esperarApagar(File f) throws InterruptedException {
		// Waits up to 100 × 100 ms, that is 10 s, for the launcher to consume the file.
		for (int i = 0; i < 100 && f.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(!f.exists());
		// the launcher checks the file once more half a second after deleting it
		Thread.sleep(1000);
	}

	@Test(timeout = 60000)
	public void lancaAClasseDoArquivoUmaVezPorVez() throws Exception {
		File lancar = new File(pasta.getRoot(), "lancar.txt");
		Thread monitor = new Thread(() -> new AppLauncher(lancar.getPath()).monitorar());
		monitor.setDaemon(true);
		monitor.start();
		String linha = Alvo.class.getName() + ";um;dois";

		Files.writeString(lancar.toPath(), linha);
		// "Alvo;um;dois" runs Alvo.main with args um and dois.
		assertEquals("um,dois", Alvo.chamadas.poll(10, TimeUnit.SECONDS));
		esperarApagar(lancar);

		FechadorDeAviso fechador = new FechadorDeAviso();
		// Launching the same class while it is counted as open must show the notice instead of
		// calling main.
		Files.writeString(lancar.toPath(), linha);
		fechador.join(10000);
		esperarApagar(lancar);
		assertTrue(fechador.mensagens.get(0).toString().startsWith("É permitido abrir apenas um aplicativo"));
		assertNull(Alvo.chamadas.poll(1, TimeUnit.SECONDS));

		// Marks the program as closed, so the next line launches it again.
		AppLauncher.fecharAplicativo(Alvo.class.getName());
		esperarApagar(lancar);
		Files.writeString(lancar.toPath(), Alvo.class.getName() + ";tres");
		assertEquals("tres", Alvo.chamadas.poll(10, TimeUnit.SECONDS));

		esperarApagar(lancar);
		// A line with an empty class name must still be consumed and the file deleted.
		Files.writeString(lancar.toPath(), ";;\n");
		esperarApagar(lancar);
	}
}
