package br.com.privaria.plugin.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

/**
 * A program's working folder made by a test: plugins/, lookAndFeel/ and temp/ in a new temporary
 * folder that becomes user.dir, with jars of classes compiled on the spot.
 */
public final class PastaDeTrabalho {

	public final File raiz;

	public PastaDeTrabalho() throws IOException {
		raiz = Files.createTempDirectory("trabalho").toFile().getCanonicalFile();
		for (String pasta : new String[] { "plugins", "lookAndFeel", "temp" }) {
			new File(raiz, pasta).mkdirs();
		}
		System.setProperty("user.dir", raiz.getPath());
	}

	public File arquivo(String caminho) {
		return new File(raiz, caminho);
	}

	/** Compiles one class and returns its class file as a jar entry. */
	public Map<String, byte[]> compilar(String nome, String fonte) throws IOException {
		File src = Files.createTempDirectory("fonte").toFile();
		File java = new File(src, nome.replace('.', '/') + ".java");
		java.getParentFile().mkdirs();
		Files.writeString(java.toPath(), fonte);
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(), java.getPath()) != 0) {
			throw new IOException("nao compilou " + nome);
		}
		Map<String, byte[]> entradas = new HashMap<String, byte[]>();
		String entrada = nome.replace('.', '/') + ".class";
		entradas.put(entrada, Files.readAllBytes(new File(src, entrada).toPath()));
		return entradas;
	}

	public void zip(String caminho, Map<String, byte[]> entradas) throws IOException {
		File f = arquivo(caminho);
		f.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (Map.Entry<String, byte[]> e : entradas.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue());
			}
		}
	}

	public void gravar(String caminho, byte[] conteudo) throws IOException {
		File f = arquivo(caminho);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), conteudo);
	}
}
