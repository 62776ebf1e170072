package br.com.privaria.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DesktopManagerTest {

	private JFrame principal;
	private IMenuBar barra;
	private JDesktopPane desktop;

	@Before
	public void abrir() throws Exception {
		principal = new JFrame("App");
		barra = new IMenuBar();
		principal.setJMenuBar(barra);
		desktop = new JDesktopPane();
		desktop.setDesktopManager(new DesktopManager(desktop));
		principal.setContentPane(desktop);
		principal.setSize(600, 400);
		principal.setVisible(true);
	}

	@After
	public void fechar() {
		principal.dispose();
	}

	private JInternalFrame interno(String titulo) {
		JInternalFrame f = new JInternalFrame(titulo, true, true, true, true);
		f.setFrameIcon(new ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB)));
		f.setSize(200, 150);
		desktop.add(f);
		f.setVisible(true);
		return f;
	}

	private BotoesInternalFrame botoes() {
		for (Component c : barra.getComponents()) {
			if (c instanceof BotoesInternalFrame) {
				return (BotoesInternalFrame) c;
			}
		}
		return null;
	}

	@Test
	public void maximizarLevaOsBotoesParaOMenuERestaurarDevolve() throws Exception {
		JInternalFrame f = interno("Clientes");
		f.setMaximum(true);
		assertFalse(((BasicInternalFrameUI) f.getUI()).getNorthPane().isVisible());
		assertTrue(botoes().isVisible());
		assertSame(f.getFrameIcon(), ((JLabel) barra.getComponent(0)).getIcon());
		assertEquals("App -- Clientes", principal.getTitle());

		f.setMaximum(false);
		assertTrue(((BasicInternalFrameUI) f.getUI()).getNorthPane().isVisible());
		assertFalse(botoes().isVisible());
		assertFalse(barra.getComponent(0) instanceof JLabel);
		assertEquals("App", principal.getTitle());

		f.setMaximum(true);
		f.setIcon(true);
		assertFalse(botoes().isVisible());
		assertEquals("App", principal.getTitle());
	}

	@Test
	public void tituloDoInternoMaximizadoApareceUmaVez() throws Exception {
		JInternalFrame f = interno("Clientes");
		interno("Fornecedores");
		f.setMaximum(true);
		assertEquals("App -- Clientes", principal.getTitle());
		f.setIcon(true);
		f.setIcon(false);
		assertEquals("App -- Clientes", principal.getTitle());
	}

	@Test
	public void botaoFecharFicaDepoisDeMinimizarERestaurar() throws Exception {
		JInternalFrame f = interno("Clientes");
		f.setMaximum(true);
		f.setIcon(true);
		f.setIcon(false);
		assertEquals(3, botoes().getComponentCount());
		f.setMaximum(false);
		f.setMaximum(true);
		assertEquals(3, botoes().getComponentCount());
		((JButton) botoes().getComponent(2)).doClick();
		assertTrue(f.isClosed());
	}

	@Test
	public void fecharAtivaOProximoVisivel() throws Exception {
		JInternalFrame primeiro = interno("Primeiro");
		JInternalFrame segundo = interno("Segundo");
		segundo.setSelected(true);
		segundo.setClosed(true);
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(primeiro.isSelected());
	}
}
