/*
 * Tests DBTable against the temporary database. It covers column names taken from the persistent
 * object, sorting by header clicks, hiding and showing columns, filtering by an example object,
 * reloading, and type-specific renderers for currency, date and boolean columns. Before each test,
 * three Acesso rows are stored out of alphabetical order, so a sort is visible in the result.
 */
package br.com.privaria.beans.table;

import static org.junit.Assert.assertEquals;

import br.com.gfp.dados.Lancamento;
import br.com.privaria.db.BancoTemporario;
import br.com.privaria.db.Controller;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.security.Acesso;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

public class DBTableTest extends BancoTemporario {

	@Before
	public void gravarAcessos() throws Exception {
		Controller<Acesso> c = ControllerProvider.getControllerProvider().getController("Acesso");
		for (String nome : new String[] { "Beta", "Alfa", "Gama" }) {
			c.adicionarNovo(new Acesso(nome));
		}
	}

	private List<Object> coluna(DBTable t, int col) {
		// Values are collected in view order, so they reflect any sorting.
		List<Object> valores = new ArrayList<Object>();
		for (int i = 0; i < t.getRowCount(); i++) {
			valores.add(t.getValueAt(i, col));
		}
		return valores;
	}

	private void clicarCabecalho(DBTable t, int col) {
		JTableHeader h = t.getTableHeader();
		// The header cell is rendered once before the click, as it would be when the header
		// paints.
		h.getDefaultRenderer().getTableCellRendererComponent(t, t.getColumnName(col), false, false, -1, col);
		// Five pixels inside the column's header rectangle puts the click on that column.
		int x = h.getHeaderRect(col).x + 5;
		h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
	}

	@Test
	public void mostraOrdenaEFiltraAcessos() throws Exception {
		DBTable t = new DBTable(new Acesso());
		JScrollPane sp = new JScrollPane(t);
		// The scroll pane and header are given real sizes so header rectangles have widths for the
		// click position.
		sp.setSize(400, 200);
		sp.doLayout();
		t.getTableHeader().setSize(400, 20);
		assertEquals(3, t.getRowCount());
		assertEquals("Nome", t.getColumnName(1));

		// The first click sorts descending and the second ascending.
		clicarCabecalho(t, 1);
		assertEquals(Arrays.asList("Gama", "Beta", "Alfa"), coluna(t, 1));
		clicarCabecalho(t, 1);
		assertEquals(Arrays.asList("Alfa", "Beta", "Gama"), coluna(t, 1));
		// getPersistentObject and getDataAt follow the sorted view order.
		assertEquals("Alfa", ((Acesso) t.getPersistentObject(0)).getNome());
		assertEquals("Beta", t.getDataAt(1).get("Nome"));

		t.hideColumn("Id");
		// hideColumn shrinks the column to zero width; showColumn restores a width of 150 here, as
		// asserted.
		assertEquals(0, t.getColumn("Id").getWidth());
		t.showColumn("Id", 200);
		assertEquals(150, t.getColumn("Id").getWidth());

		// The example name Ga% matches only Gama when filtering.
		t.setDataType(new Acesso("Ga%"));
		t.filter();
		assertEquals(Arrays.asList("Gama"), coluna(t, 1));
		ControllerProvider.getControllerProvider().getController("Acesso").adicionarNovo(new Acesso("Delta"));
		// loadDados reloads every row, so the filter no longer applies and the new Delta row gives
		// four.
		t.loadDados();
		assertEquals(4, t.getRowCount());
	}

	@Test
	public void colunasGanhamORenderizadorDoTipo() throws Exception {
		// Creates the Lancamento table, then inserts one row with a negative value, a date and a
		// true flag.
		db.executarAtualizacao(Lancamento.CRIAR, null);
		Date data = Date.valueOf("2024-03-05");
		db.executarAtualizacao("insert into \"Lancamento\" (\"Valor\", \"Data\", \"Pago\") values (?, ?, ?)",
				new ArrayList<Object>(Arrays.asList(-12.5, data, true)));
		DBTable t = new DBTable(new Lancamento());
		// prepareRenderer applies the column's renderer to row 0 the way painting would.
		JLabel valor = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
		assertEquals(NumberFormat.getCurrencyInstance().format(-12.5), valor.getText());
		// A negative currency value is drawn in red.
		assertEquals(Color.RED, valor.getForeground());
		JLabel dia = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 2), 0, 2);
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(data), dia.getText());
		JLabel pago = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 3), 0, 3);
		// A true boolean is shown as Sim.
		assertEquals("Sim", pago.getText());
		// Column 4 reports Object as its class.
		assertEquals(Object.class, t.getModel().getColumnClass(4));
	}
}
