/*
 * Checks that the menu bar, menu, toolbar and shortcut builders turn XML resources under shell/
 * into Swing components and listeners. Each builder is an anonymous subclass whose hasAccess
 * decides which security names pass. The assertions expect gated entries to come out disabled in
 * menus and toolbars and missing from the shortcut register. Clicks are observed through Acao's
 * static executadas list, which records each action command.
 */
package br.com.privaria.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.privaria.beans.aplicativos.ShortCutsRegister;
import br.com.privaria.builder.menu.MenuBarBuilder;
import br.com.privaria.builder.menu.MenuBuilder;
import br.com.privaria.builder.menu.MenuCreationException;
import br.com.privaria.builder.toolbar.ToolBarBuilder;
import br.com.privaria.builder.toolbar.ToolBarCreationException;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.junit.Test;

public class ShellTest {

	@Test
	public void barraDeMenusDoXml() throws Exception {
		MenuBarBuilder barra = new MenuBarBuilder("shell/barra-de-menus.xml", false) {
			public boolean hasAccess(String secName) {
				return true;
			}
		};
		// The first menu is expected to be an instance of MenuArquivo, the class the XML names,
		// not a plain JMenu.
		JMenu arquivo = barra.getMenu(0);
		assertTrue(arquivo instanceof MenuArquivo);
		assertEquals("Arquivo", arquivo.getText());
		assertEquals('A', arquivo.getMnemonic());

		JMenuItem abrir = arquivo.getItem(0);
		assertEquals("Abrir", abrir.getText());
		assertEquals('B', abrir.getMnemonic());
		assertEquals("Abre um arquivo", abrir.getToolTipText());
		assertEquals(18, abrir.getIcon().getIconWidth());
		// executadas is static and shared by every test, so it is emptied first; otherwise get(0)
		// could read a command recorded earlier.
		Acao.executadas.clear();
		abrir.doClick();
		assertEquals("abrir", Acao.executadas.get(0));

		// The leading spaces are part of the expected text, so the comparison must keep them
		// exactly.
		assertEquals("       Fechar", arquivo.getItem(1).getText());
		// With fileOpen false this item is disabled; arquivoAbertoHabilitaOItem checks that the
		// same item is enabled when the flag is true.
		assertFalse(arquivo.getItem(1).isEnabled());
		assertFalse(arquivo.getItem(2).isEnabled());
		// getMenuComponent is used because a separator is not a JMenuItem; the separator takes
		// index 3, so the submenu sits at index 4.
		assertTrue(arquivo.getMenuComponent(3) instanceof JSeparator);
		JMenu exportar = (JMenu) arquivo.getItem(4);
		assertEquals("       Exportar", exportar.getText());
		assertEquals("pdf", exportar.getItem(0).getActionCommand());
	}

	@Test
	public void arquivoAbertoHabilitaOItem() throws Exception {
		assertTrue(new MenuArquivo(true).getItem(1).isEnabled());
	}

	@Test
	public void xmlQuebradoNaoMontaOMenu() {
		try {
			new MenuBuilder("shell/quebrado.xml", false) {
				public boolean hasAccess(String secName) {
					return true;
				}
			};
			fail();
		} catch (MenuCreationException esperado) {
		}
	}

	/**
	 * Builds a toolbar from the given resource that allows every security name except proibido, as
	 * MenuArquivo does.
	 */
	private ToolBarBuilder ferramentas(String xml) throws ToolBarCreationException {
		return new ToolBarBuilder(xml, false) {
			public boolean hasAccess(String secName) {
				return !secName.equals("proibido");
			}
		};
	}

	@Test
	public void barraDeFerramentasDoXml() throws Exception {
		ToolBarBuilder barra = ferramentas("shell/ferramentas.xml");
		// The count of 4 includes the separator, so adding or reordering XML entries shifts the
		// indexes checked below.
		assertEquals(4, barra.getComponentCount());
		JButton novo = (JButton) barra.getComponent(0);
		assertEquals("Novo registro", novo.getToolTipText());
		assertEquals(23, novo.getIcon().getIconWidth());
		assertTrue(barra.getComponent(1) instanceof JSeparator);
		assertFalse(barra.getComponent(2).isEnabled());
		assertFalse(barra.getComponent(3).isEnabled());
		try {
			ferramentas("shell/ferramenta-sem-acao.xml");
			fail();
		} catch (ToolBarCreationException e) {
			// The message names the listener class that could not be set, so changing the
			// builder's wording breaks this assertion.
			assertEquals("setting listener br.com.privaria.builder.Inexistente", e.getMessage());
		}
	}

	@Test
	public void atalhosRecusadosFicamDeFora() throws Exception {
		// ShortCutsRegister takes a file path, so the classpath resource is turned into a File
		// through its URI; this needs the resource to be on disk, not inside a jar.
		ShortCutsRegister atalhos = new ShortCutsRegister(new File(getClass().getResource("/shell/atalhos.xml").toURI()).getPath()) {
			public boolean hasAccess(String securityName) {
				return !securityName.equals("proibido");
			}
		};
		// Both allowed lookups must return the very listener that Acao.getAction hands out, and
		// the third pair has no action, so getAction returns null.
		assertSame(Acao.getAction(), atalhos.getAction(2, 78));
		assertSame(Acao.getAction(), atalhos.getAction(0, 112));
		assertNull(atalhos.getAction(2, 80));
	}
}
