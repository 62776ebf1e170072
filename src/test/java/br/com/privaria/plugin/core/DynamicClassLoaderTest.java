/*
 * Sets up a working folder with jars under plugins subfolders, in lookAndFeel and at the root,
 * plus one loose file. It then checks that the shared DynamicClassLoader loads classes from all of
 * them and merges same-named properties files across jars. It also checks that a jar added later
 * is seen and that resources are found by full name or by the end of their name.
 */
package br.com.privaria.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class DynamicClassLoaderTest {

	private static PastaDeTrabalho pasta;

	@BeforeClass
	public static void montarPasta() throws Exception {
		pasta = new PastaDeTrabalho();
		// Both this jar and extras.jar hold msgs.properties: a and c here, b there, for the merge
		// test.
		Map<String, byte[]> contas = pasta.compilar("plugin.Conta", "package plugin; public class Conta { public String toString() { return \"conta\"; } }");
		contas.put("msgs.properties", "a=1\nc=plugin\n".getBytes());
		contas.put("menus/contas.xml", "<Itens/>".getBytes());
		contas.put("a/cfg.properties", "x=a\n".getBytes());
		pasta.zip("plugins/contas/contas.jar", contas);
		pasta.zip("plugins/Cores/cores.jar", Map.of("cores/Paleta.txt", "azul".getBytes()));
		// A loose file outside any jar, which is still found by the end of its name.
		pasta.gravar("lookAndFeel/soltos/Solta.txt", "solta".getBytes());
		Map<String, byte[]> tema = pasta.compilar("temas.TemaVerde",
				"package temas; public class TemaVerde extends javax.swing.plaf.metal.DefaultMetalTheme { public String getName() { return \"Verde\"; } }");
		tema.put("msgs.properties", "b=2\n".getBytes());
		pasta.zip("lookAndFeel/extras.jar", tema);
		pasta.zip("raiz.jar", pasta.compilar("raiz.Util", "package raiz; public class Util { public String toString() { return \"util\"; } }"));
	}

	@Test
	public void carregaClassesDosJarsDaPastaDeTrabalho() throws Exception {
		DynamicClassLoader cl = DynamicClassLoader.getClassLoader();
		assertEquals("conta", cl.loadClass("plugin.Conta").getDeclaredConstructor().newInstance().toString());
		assertEquals("util", cl.loadClass("raiz.Util").getDeclaredConstructor().newInstance().toString());
		assertEquals("Verde", ((javax.swing.plaf.metal.MetalTheme) cl.loadClass("temas.TemaVerde").getDeclaredConstructor().newInstance()).getName());
	}

	@Test
	public void juntaAsChavesDoMesmoPropertiesEmVariosJars() throws Exception {
		// a and c come from the plugin jar and b from extras.jar, so one stream gives the keys of
		// both files.
		Properties p = ler("msgs.properties");
		assertEquals("1", p.getProperty("a"));
		assertEquals("2", p.getProperty("b"));
		assertEquals("plugin", p.getProperty("c"));
	}

	@Test
	public void propertiesDeMesmoNomeEmPastasDiferentes() throws Exception {
		assertEquals("a", ler("a/cfg.properties").getProperty("x"));
		// The jar is written after earlier lookups, yet b/cfg.properties is found and keeps its
		// own x, apart from a/cfg.properties.
		pasta.zip("plugins/novo/novo.jar", Map.of("b/cfg.properties", "x=b\n".getBytes()));
		assertEquals("b", ler("b/cfg.properties").getProperty("x"));
	}

	private Properties ler(String nome) throws Exception {
		Properties p = new Properties();
		try (InputStream in = DynamicClassLoader.getClassLoader().getResourceAsStream(nome)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void recursosDosJarsPeloNomeComum() throws Exception {
		// Only the plugin jar holds menus/contas.xml, so exactly one URL is expected.
		List<URL> urls = Collections.list(DynamicClassLoader.getClassLoader().getResources("menus/contas.xml"));
		assertEquals(1, urls.size());
		assertEquals("<Itens/>", ler(urls.get(0)));
	}

	private String ler(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	public void listaAsEntradasPeloFinalDoNome() throws Exception {
		// Matching is on the end of the entry path: Verde.class matches only
		// temas/TemaVerde.class, and the URL points inside extras.jar.
		List<URL> urls = Collections.list(DynamicClassLoader.getSystemResourcesEndingWith("Verde.class"));
		assertEquals(1, urls.size());
		assertTrue(urls.get(0).toString().endsWith("extras.jar!/temas/TemaVerde.class"));
		assertEquals("azul", ler(Collections.list(DynamicClassLoader.getSystemResourcesEndingWith("Paleta.txt")).get(0)));
		assertEquals("solta", ler(Collections.list(DynamicClassLoader.getSystemResourcesEndingWith("Solta.txt")).get(0)));
	}
}
