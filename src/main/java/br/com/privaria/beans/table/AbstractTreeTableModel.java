package br.com.privaria.beans.table;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Base of the tree-table models: a TreeModel whose nodes also have column values. Subclasses give
 * the children and the columns.
 */
public abstract class AbstractTreeTableModel implements TreeModel {

	private Object root = null;
	private final ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

	public abstract int getColumnCount();

	public abstract String getColumnName(int column);

	public abstract Object getValueAt(Object node, int column);

	public void setRoot(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i).equals(child)) {
				return i;
			}
		}
		return -1;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Listeners hear it in the order they were added, so a JTree updates its rows before a table
	 * adapter made after it reads them. Nothing is sent while there is no root.
	 */
	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		if (root == null) {
			return;
		}
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
			l.treeStructureChanged(e);
		}
	}
}
