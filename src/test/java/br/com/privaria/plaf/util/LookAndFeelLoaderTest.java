/*
 * Builds a temporary lookAndFeel folder once for the class and points the shared LookAndFeelLoader
 * singleton at it. The folder holds a compiled look and feel as a loose class and in a jar, a
 * Metal theme in that jar, the Skin class copied from the classpath, and a theme pack zip. Tests
 * check installation by name, switching and saving the choice in laf.conf, the fallback when that
 * file is missing, Metal themes and skin packs. The loader and UIManager are global, so the folder
 * change in pastaComLookAndFeelNoNome is undone in finally.
 */
package br.com.privaria.plaf.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.privaria.plugin.core.PastaDeTrabalho;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.junit.BeforeClass;
import org.junit.Test;

public class LookAndFeelLoaderTest {

	private static PastaDeTrabalho pasta;
	private static LookAndFeelLoader loader;
	/**
	 * Frame handed to every switch call; it is never shown.
	 */
	private final JFrame janela = new JFrame();

	@BeforeClass
	public static void montarPasta() throws Exception {
		pasta = new PastaDeTrabalho();
		// compilar returns class bytes keyed by entry path, which laf.get relies on below.
		Map<String, byte[]> laf = pasta.compilar("lafs.TesteLookAndFeel",
				"package lafs; public class TesteLookAndFeel extends javax.swing.plaf.metal.MetalLookAndFeel { public String getName() { return \"Teste\"; } }");
		// A copy, so adding the theme classes leaves the map with the loose class file unchanged.
		Map<String, byte[]> jar = new HashMap<String, byte[]>(laf);
		jar.putAll(pasta.compilar("temas.VerdeTheme",
				"package temas; public class VerdeTheme extends javax.swing.plaf.metal.DefaultMetalTheme { public String getName() { return \"Verde\"; } }"));
		pasta.zip("lookAndFeel/extras.jar", jar);
		pasta.gravar("lookAndFeel/lafs/TesteLookAndFeel.class", laf.get("lafs/TesteLookAndFeel.class"));
		// The Skin class bytes are copied from the test classpath into the folder so that the
		// loader finds Skin there.
		String skin = "com/l2fprod/gui/plaf/skin/SkinLookAndFeel.class";
		try (InputStream in = LookAndFeelLoaderTest.class.getResourceAsStream("/" + skin)) {
			pasta.gravar("lookAndFeel/" + skin, in.readAllBytes());
		}
		Map<String, byte[]> pack = new HashMap<String, byte[]>();
		// The pack needs skinlf-themepack.xml naming its themerc file; the zip name testethemepack
		// gives the theme name teste that getSkinThemeNames returns.
		pack.put("skinlf-themepack.xml", "<skinlf-themepack><skin url=\"teste.themerc\"/></skinlf-themepack>".getBytes());
		pack.put("teste.themerc", "[Misc]\nName=Teste\n".getBytes());
		pasta.zip("lookAndFeel/testethemepack.zip", pack);
		loader = LookAndFeelLoader.getLookAndFeelLoader();
		loader.setLookAndFeelDiretorio(pasta.arquivo("lookAndFeel").getPath());
	}

	/**
	 * Returns the class of the installed look and feel with this display name, or null when none
	 * matches.
	 */
	private String classeInstalada(String nome) {
		for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if (info.getName().equals(nome)) {
				return info.getClassName();
			}
		}
		return null;
	}

	private String lafConf() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(pasta.arquivo("laf.conf"))) {
			p.load(in);
		}
		return p.getProperty("laf");
	}

	@Test
	public void instalaOsLookAndFeelsDaPastaComNomeEClasse() {
		assertEquals("lafs.TesteLookAndFeel", classeInstalada("Teste"));
		assertEquals("com.l2fprod.gui.plaf.skin.SkinLookAndFeel", classeInstalada("Skin"));
	}

	@Test
	public void pastaComLookAndFeelNoNome() throws Exception {
		// The file is empty, so the expected name Outro and class lafs.OutroLookAndFeel can only
		// come from the path, with LookAndFeel taken off the end even though the folder name
		// contains LookAndFeel too.
		pasta.gravar("MeusLookAndFeels/lafs/OutroLookAndFeel.class", new byte[0]);
		try {
			loader.setLookAndFeelDiretorio(pasta.arquivo("MeusLookAndFeels").getPath());
			assertEquals("lafs.OutroLookAndFeel", classeInstalada("Outro"));
		} finally {
			loader.setLookAndFeelDiretorio(pasta.arquivo("lookAndFeel").getPath());
		}
	}

	/** With no skin, no aqua pack and no pack of the user's, the library's own error is what ends. */
	@Test(timeout = 20000)
	public void skinSemNenhumPacoteNaoVoltaSemFim() throws Exception {
		// user.home points at the temporary folder so no pack of the user's is found; the timeout
		// fails the test if the switch never returns, and finally restores the original value.
		String home = System.getProperty("user.home");
		System.setProperty("user.home", pasta.arquivo("").getPath());
		try {
			SkinLookAndFeel.setSkin(null);
			loader.setLookAndFeel("Skin", janela);
			fail();
		} catch (Error semPacote) {
			assertTrue(semPacote.getMessage().startsWith("Skin was null"));
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void trocaPeloNomeEVoltaAoGravado() throws Exception {
		// Switching saves the name in laf.conf; loadDefaultLAF then applies it again over Metal,
		// and with laf.conf deleted it falls back to Metal.
		loader.setLookAndFeel("Teste", janela);
		assertEquals("Teste", UIManager.getLookAndFeel().getName());
		assertEquals("Teste", lafConf());

		UIManager.setLookAndFeel(new MetalLookAndFeel());
		loader.loadDefaultLAF(janela);
		assertEquals("Teste", UIManager.getLookAndFeel().getName());

		pasta.arquivo("laf.conf").delete();
		loader.loadDefaultLAF(janela);
		assertEquals("Metal", UIManager.getLookAndFeel().getName());
		try {
			// An unknown name is reported as ClassNotFoundException.
			loader.setLookAndFeel("Nenhum", janela);
			fail();
		} catch (ClassNotFoundException esperado) {
		}
	}

	@Test
	public void temasMetalDosJarsDoLookAndFeel() throws Exception {
		MetalTheme[] temas = loader.getMetalThemes();
		// Two themes are expected: the default Metal theme first, then Verde from extras.jar.
		assertEquals(2, temas.length);
		assertTrue(temas[0] instanceof DefaultMetalTheme);
		assertEquals("Verde", temas[1].getName());
		// Takes the look and feel name first, then the theme name.
		loader.setMetalTheme("Metal", "Verde", janela);
		assertEquals("Verde", MetalLookAndFeel.getCurrentTheme().getName());
	}

	@Test
	public void temaDoSkinPeloNomeDoPacote() throws Exception {
		assertArrayEquals(new String[] { "teste" }, loader.getSkinThemeNames());
		// Choosing a skin theme also switches to the Skin look and feel and saves Skin in
		// laf.conf.
		loader.setSkinTheme("teste", janela);
		assertTrue(UIManager.getLookAndFeel() instanceof SkinLookAndFeel);
		assertEquals("Skin", lafConf());
	}
}
