/*
 * Tests tree tables over Acesso rows linked through the SuperTipo column. Only top-level rows show
 * at first, and a double click in the tree column expands or collapses a row. Reloading and
 * filtering keep the tree, and the extended model from the mimeno package adds extra columns.
 * Setup stores two roots, two children under Cadastros and one child under Clientes.
 */
package br.com.privaria.beans.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.mimeno.beans.table.ExtendedDBTreeTableModel;
import br.com.privaria.db.BancoTemporario;
import br.com.privaria.db.Controller;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.db.PersistentObject;
import br.com.privaria.security.Acesso;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DBTreeTableTest extends BancoTemporario {

	private Controller<Acesso> acessos;

	private Acesso gravar(String nome, Acesso pai) throws Exception {
		Acesso a = new Acesso(nome);
		// A root stores a null SuperTipo and a child stores its parent's id.
		a.setSuperTipo(pai == null ? null : pai.getId());
		acessos.adicionarNovo(a);
		// The row is read back by name to get its generated id, which relies on each name being
		// stored only once.
		return acessos.getAllBy(new Acesso(nome)).get(0);
	}

	@Before
	public void gravarArvore() throws Exception {
		acessos = ControllerProvider.getControllerProvider().getController("Acesso");
		Acesso cadastros = gravar("Cadastros", null);
		gravar("Relatorios", null);
		Acesso clientes = gravar("Clientes", cadastros);
		gravar("Fornecedores", cadastros);
		gravar("Contatos", clientes);
	}

	private List<String> linhas(JTreeTable t) {
		List<String> nomes = new ArrayList<String>();
		for (int i = 0; i < t.getRowCount(); i++) {
			// Each visible row maps to its tree node, and getAsString(0) on the node's persistent
			// object yields the name shown.
			nomes.add(((PersistentObject) ((javax.swing.tree.DefaultMutableTreeNode) ((TreeTableModelAdapter) t.getModel()).nodeForRow(i))
					.getUserObject()).getAsString(0));
		}
		return nomes;
	}

	/** A double click on a row's text in the tree column, the way the table hands it over. */
	private void duploClique(JTreeTable t, int row) {
		// The click point is the tree column's cell origin plus the middle of the node's bounds
		// inside the tree, with a click count of 2.
		Rectangle celula = t.getCellRect(row, 1, true);
		Rectangle no = t.tree.getRowBounds(row);
		MouseEvent e = new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, celula.x + no.x + no.width / 2,
				celula.y + no.height / 2, 2, false, MouseEvent.BUTTON1);
		// editCellAt with the mouse event is how the table hands the click to the tree.
		t.editCellAt(row, 1, e);
	}

	@Test
	public void primeiroNivelEFilhosAoExpandir() throws Exception {
		DBTreeTable t = new DBTreeTable(new Acesso(), "SuperTipo");
		t.setSize(400, 200);
		assertEquals(List.of("Cadastros", "Relatorios"), linhas(t));
		// Row -1 gives null rather than throwing.
		assertNull(t.getPersistentObject(-1));

		duploClique(t, 0);
		// Expanding Cadastros inserts its two children directly under it.
		assertEquals(List.of("Cadastros", "Clientes", "Fornecedores", "Relatorios"), linhas(t));
		assertEquals("Fornecedores", ((Acesso) t.getPersistentObject(2)).getNome());
		duploClique(t, 1);
		// Expanding Clientes at row 1 puts Contatos at row 2.
		assertEquals("Contatos", ((Acesso) t.getPersistentObject(2)).getNome());
		// Collapsing the root hides its expanded descendants as well.
		duploClique(t, 0);
		assertEquals(List.of("Cadastros", "Relatorios"), linhas(t));

		gravar("Ajuda", null);
		t.loadDados();
		// After loadDados the new root appears among the roots, ordered by name as asserted.
		assertEquals(List.of("Ajuda", "Cadastros", "Relatorios"), linhas(t));
		t.filter();
		// filter with the default example keeps the three root rows.
		assertEquals(3, t.getRowCount());
	}

	@Test
	public void modeloEstendidoDoMimenoMostraColunasExtras() throws Exception {
		br.com.mimeno.beans.table.DBTreeTable t = new br.com.mimeno.beans.table.DBTreeTable(
				new ExtendedDBTreeTableModel(new Acesso(), "SuperTipo", new String[] { "TableName" }));
		// Three base columns plus the extra TableName column give four.
		assertEquals(4, t.getColumnCount());
		assertEquals("TableName", t.getColumnName(3));
		// The extra column holds the table name of each row's object.
		assertEquals("Acesso", t.getValueAt(0, 3));
		assertEquals("Cadastros", t.getValueAt(0, 1));
		assertEquals(List.of("Cadastros", "Relatorios"), linhas(t));
	}
}
