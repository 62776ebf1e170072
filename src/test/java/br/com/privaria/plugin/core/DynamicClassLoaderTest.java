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

	@BeforeClass
	public static void montarPasta() throws Exception {
		PastaDeTrabalho p = new PastaDeTrabalho();
		Map<String, byte[]> contas = p.compilar("plugin.Conta", "package plugin; public class Conta { public String toString() { return \"conta\"; } }");
		contas.put("msgs.properties", "a=1\nc=plugin\n".getBytes());
		p.zip("plugins/contas/contas.jar", contas);
		Map<String, byte[]> tema = p.compilar("temas.TemaVerde",
				"package temas; public class TemaVerde extends javax.swing.plaf.metal.DefaultMetalTheme { public String getName() { return \"Verde\"; } }");
		tema.put("msgs.properties", "b=2\n".getBytes());
		p.zip("lookAndFeel/extras.jar", tema);
		p.zip("raiz.jar", p.compilar("raiz.Util", "package raiz; public class Util { public String toString() { return \"util\"; } }"));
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
		Properties p = new Properties();
		try (InputStream in = DynamicClassLoader.getClassLoader().getResourceAsStream("msgs.properties")) {
			p.load(in);
		}
		assertEquals("1", p.getProperty("a"));
		assertEquals("2", p.getProperty("b"));
		assertEquals("plugin", p.getProperty("c"));
	}

	@Test
	public void listaAsEntradasPeloFinalDoNome() {
		List<URL> urls = Collections.list(DynamicClassLoader.getSystemResourcesEndingWith("Verde.class"));
		assertEquals(1, urls.size());
		assertTrue(urls.get(0).toString().endsWith("extras.jar!/temas/TemaVerde.class"));
	}
}
