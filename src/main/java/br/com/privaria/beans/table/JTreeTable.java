package br.com.privaria.beans.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A JTable whose tree column is drawn by a JTree: each table row is a visible row of the tree, and
 * clicks in the tree column expand and collapse rows.
 */
public class JTreeTable extends JTable {

	protected TreeTableCellRenderer tree;

	public JTreeTable(AbstractTreeTableModel treeTableModel) {
		super();
		tree = new TreeTableCellRenderer(treeTableModel);
		setModel(new TreeTableModelAdapter(treeTableModel, tree));
		tree.setRowHeight(getRowHeight());
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = getSelectedRow();
				if (row < 0) {
					tree.clearSelection();
				} else {
					tree.setSelectionRow(row);
				}
			}
		});
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null) {
			tree.setRowHeight(rowHeight);
		}
	}

	/**
	 * Only the tree column takes edits, and its editor only hands clicks to the tree.
	 */
	public boolean isCellEditable(int row, int column) {
		return getColumnModel().getColumn(column).getCellEditor() instanceof TreeTableCellEditor;
	}

	/**
	 * The JTree that paints the tree column: it is as tall as the table, and each cell shows the
	 * slice of it that belongs to the row.
	 */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private int visibleRow;

		public TreeTableCellRenderer(AbstractTreeTableModel model) {
			super(model);
		}

		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Editor of the tree column: a mouse press is passed to the tree at the same place, so the
	 * tree expands or collapses the row; no editing starts.
	 */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				int column = columnAtPoint(me.getPoint());
				int x = me.getX() - getCellRect(0, column, true).x;
				tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(), x, me.getY(), me.getClickCount(), me.isPopupTrigger(), me.getButton()));
			}
			return false;
		}
	}
}
