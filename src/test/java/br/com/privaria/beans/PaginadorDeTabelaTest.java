/*
 * Tests the pager attached to a table. Setup stores 25 Acesso rows in the temporary database, puts
 * a DBTable in a scroll pane whose viewport is ten rows tall, and hands the table to the pager. A
 * page is one viewport, so 25 rows give pages of 10, 10 and 5, three pages in all. The tests drive
 * the pager through its buttons, its jump field, and key and wheel events passed straight to
 * listeners. They then read the result from the pager's labels and the viewport position.
 */
package br.com.privaria.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.privaria.beans.table.DBTable;
import br.com.privaria.db.BancoTemporario;
import br.com.privaria.db.Controller;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.security.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.Test;

public class PaginadorDeTabelaTest extends BancoTemporario {

	private DBTable tabela;
	private PaginadorDeTabela paginador;

	@Before
	public void montar() throws Exception {
		Controller<Acesso> c = ControllerProvider.getControllerProvider().getController("Acesso");
		for (int i = 1; i <= 25; i++) {
			c.adicionarNovo(new Acesso("Acesso " + i));
		}
		tabela = new DBTable(new Acesso());
		JScrollPane sp = new JScrollPane(tabela);
		// The viewport height fixes the page size at ten rows, so the pager must be configured
		// after this size is set.
		sp.getViewport().setSize(300, tabela.getRowHeight() * 10);
		paginador = new PaginadorDeTabela();
		// The table must already sit in a scroll pane at this point;
		// tabelaForaDeScrollPaneRecusada shows that a table outside one is rejected.
		paginador.setConfiguracao(tabela);
	}

	/**
	 * Depth-first search by component name through nested containers, returning the first match or
	 * null when no child carries that name.
	 */
	private Component achar(Container c, String nome) {
		for (Component filho : c.getComponents()) {
			if (nome.equals(filho.getName())) {
				return filho;
			}
			if (filho instanceof Container && achar((Container) filho, nome) != null) {
				return achar((Container) filho, nome);
			}
		}
		return null;
	}

	private void tecla(int codigo) {
		// The key listeners are called directly instead of dispatching the event, so no focus or
		// visible window is needed.
		KeyEvent e = new KeyEvent(tabela, KeyEvent.KEY_PRESSED, 0, 0, codigo, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : tabela.getKeyListeners()) {
			l.keyPressed(e);
		}
	}

	/** A wheel step with the given whole and precise rotation, as a trackpad reports it. */
	private void roda(JTable t, int giro, double preciso) {
		// The scroll amount is 3 units; giro is the whole rotation and preciso the fractional one
		// a trackpad reports.
		MouseWheelEvent e = new MouseWheelEvent(t, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, 0, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, giro, preciso);
		for (MouseWheelListener l : t.getMouseWheelListeners()) {
			l.mouseWheelMoved(e);
		}
	}

	private int topo() {
		// The table's parent is the scroll pane's viewport, and the y of its view position is the
		// pixel offset of the top visible row.
		return ((JViewport) tabela.getParent()).getViewPosition().y;
	}

	@Test
	public void contaPaginasEAvancaERecua() {
		assertEquals("3", paginador.getJlTotal().getText());
		assertEquals("1", paginador.getJlAtual().getText());
		assertFalse(paginador.getJbRetornar().isEnabled());
		paginador.getJbAvancar().doClick();
		assertEquals("2", paginador.getJlAtual().getText());
		// Page 2 begins at row 10, so the viewport top is ten row heights down.
		assertEquals(tabela.getRowHeight() * 10, topo());
		paginador.getJbAvancar().doClick();
		assertEquals("3", paginador.getJlAtual().getText());
		// On the last page the forward button is disabled.
		assertFalse(paginador.getJbAvancar().isEnabled());
		paginador.getJbRetornar().doClick();
		assertEquals("2", paginador.getJlAtual().getText());
		// A fractional rotation with a whole rotation of 0 still turns one page, and its sign
		// picks the direction.
		roda(tabela, 0, 0.4);
		assertEquals("3", paginador.getJlAtual().getText());
		roda(tabela, 0, -0.4);
		assertEquals("2", paginador.getJlAtual().getText());
	}

	@Test
	public void tabelaVaziaFicaNaPrimeiraEOModeloNovoRecalcula() {
		// The model has one column and no rows.
		JTable t = new JTable(new DefaultTableModel(new Object[] { "Nome" }, 0));
		new JScrollPane(t).getViewport().setSize(300, t.getRowHeight() * 10);
		PaginadorDeTabela p = new PaginadorDeTabela();
		p.setConfiguracao(t);
		// An empty table reports zero pages, yet two forward wheel steps leave the current page
		// label at 1.
		assertEquals("0", p.getJlTotal().getText());
		roda(t, 1, 1.0);
		roda(t, 1, 1.0);
		assertEquals("1", p.getJlAtual().getText());

		// After limparDados the same model is filled again, and the pager recounts without another
		// setConfiguracao call: 25 rows give 3 pages, starting from page 1.
		p.limparDados();
		DefaultTableModel novo = (DefaultTableModel) t.getModel();
		novo.addColumn("Nome");
		for (int i = 0; i < 25; i++) {
			novo.addRow(new Object[] { "Linha " + i });
		}
		assertEquals("3", p.getJlTotal().getText());
		assertEquals("1", p.getJlAtual().getText());
	}

	@Test
	public void saltaParaPaginaEIgnoraForaDoIntervalo() throws Exception {
		// The pager names its jump field and jump button, so the test finds them by name.
		JFormattedTextField campo = (JFormattedTextField) achar(paginador, "JtfIrPara");
		JButton ir = (JButton) achar(paginador, "JbPaginar");
		campo.setValue(3L);
		ir.doClick();
		assertEquals("3", paginador.getJlAtual().getText());
		// Page 4 is beyond the three pages, so the jump is ignored, the current page stays 3 and
		// the field is emptied.
		campo.setValue(4L);
		ir.doClick();
		assertEquals("3", paginador.getJlAtual().getText());
		assertEquals("", campo.getText());
	}

	@Test
	public void teclasMudamDePagina() {
		tecla(KeyEvent.VK_PAGE_DOWN);
		assertEquals("2", paginador.getJlAtual().getText());
		tecla(KeyEvent.VK_PAGE_UP);
		assertEquals("1", paginador.getJlAtual().getText());
		// An arrow key only turns the page when the selection is on a page edge: row 5 going down
		// stays on page 1, row 9 (last of page 1) going down moves to page 2, and row 10 (first of
		// page 2) going up returns to page 1.
		tabela.setRowSelectionInterval(5, 5);
		tecla(KeyEvent.VK_DOWN);
		assertEquals("1", paginador.getJlAtual().getText());
		tabela.setRowSelectionInterval(9, 9);
		tecla(KeyEvent.VK_DOWN);
		assertEquals("2", paginador.getJlAtual().getText());
		tabela.setRowSelectionInterval(10, 10);
		tecla(KeyEvent.VK_UP);
		assertEquals("1", paginador.getJlAtual().getText());
	}

	@Test
	public void tabelaForaDeScrollPaneRecusada() {
		// The table sits two panels deep with no scroll pane around it, so configuration throws an
		// IllegalArgumentException whose message names JScrollPane.
		JPanel fora = new JPanel();
		JPanel dentro = new JPanel();
		fora.add(dentro);
		DBTable solta = new DBTable(new Acesso());
		dentro.add(solta);
		try {
			new PaginadorDeTabela().setConfiguracao(solta);
			fail();
		} catch (IllegalArgumentException esperado) {
			assertTrue(esperado.getMessage().contains("JScrollPane"));
		}
	}
}
