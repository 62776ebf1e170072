/*
 * Shows database records as an expandable tree-table through a DBTreeTableModel, which the main
 * constructor builds from a PersistentObject prototype and the name of its parent-link field. That
 * constructor rebuilds the columns from the model's result-set metadata, gives each a renderer
 * chosen by column class, and installs a tree renderer. The tree then draws and edits the
 * hierarchy in column 1. The remaining methods reach the model through the TreeTableModelAdapter
 * held in dataModel and delegate to it.
 */
package br.com.privaria.beans.table;

import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.PersistentObject;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DBTreeTable extends JTreeTable {

    public DBTreeTable() {
	super(null);
    }

    public DBTreeTable(PersistentObject dataType, String fieldParentName) {
	super(new DBTreeTableModel(dataType, fieldParentName));

	// Replaces whatever columns exist with one per result-set column of the new model, so the
	// column lookups below find names that come from the database metadata.
	createDefaultColumnsFromModel();

	this.tree.setRootVisible(false);
	// The label comes from the node's user object: record nodes show getAsString(0), the root's
	// ResultSet shows the table name of its first column, and "|" if that metadata read throws.
	// Selected rows are drawn blue and others black.
	this.tree.setCellRenderer(new DefaultTreeCellRenderer() {

	    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, selected,
			expanded, leaf, row, hasFocus);

		if (value instanceof DefaultMutableTreeNode) {

		    if (((DefaultMutableTreeNode) value).getUserObject() instanceof PersistentObject) {

			this.setText(((PersistentObject) ((DefaultMutableTreeNode) value)
				.getUserObject()).getAsString(0));
		    } else if (((DefaultMutableTreeNode) value).getUserObject() instanceof ResultSet) {

			try {
			    this.setText(((ResultSet) ((DefaultMutableTreeNode) value).getUserObject())
				    .getMetaData().getTableName(1));
			} catch (SQLException e) {
			    this.setText("|");
			}
		    }
		}

		if (selected)
		    setForeground(Color.BLUE);
		else
		    setForeground(Color.BLACK);

		return this;

	    }
	});

	// The column at index 1 is looked up by its header name and gets the tree as both renderer and
	// editor, so that column carries the expand and collapse handles.
	getColumn(this.getColumnName(1)).setCellRenderer(this.tree);
	getColumn(this.getColumnName(1)).setCellEditor(
		new TreeTableCellEditor());

    }

    public DBTreeTable(PersistentObject dataType, String fieldParentRelationName, SortableTabelHeaderRenderer sortableTabelHeaderRenderer) {
	this(dataType, fieldParentRelationName);
	this.tableHeader.setDefaultRenderer(sortableTabelHeaderRenderer);
    }

    public DBTreeTableModel getDBModel() {
	// Unwraps the adapter that JTreeTable placed in dataModel to reach the underlying
	// DBTreeTableModel.
	return ((DBTreeTableModel) ((TreeTableModelAdapter) this.dataModel).getDBTreeTableModel());
    }

    private TreeTableModelAdapter getModelAdapater() {
	return ((TreeTableModelAdapter) this.dataModel);
    }

    /*
     * Metodos sobrecarregados.
     */

    protected TableModel createDefaultDataModel() {
	// Used when JTable needs a model before a real one is supplied; it holds no result set.
	return new DBTableModel(null);
    }

    public void createDefaultColumnsFromModel() {

	TableModel m = this.getModel();

	if (m != null) {

	    // Remove any current columns
	    TableColumnModel cm = this.getColumnModel();
	    // Always removes index 0 until the model is empty, since removal shifts the remaining
	    // columns left.
	    while (cm.getColumnCount() > 0) {
		cm.removeColumn(cm.getColumn(0));
	    }

	    // Create new columns from the data model info
	    for (int i = 0; i < m.getColumnCount(); i++) {
		TableColumn newColumn = new TableColumn(i);
		// Classes are compared by name; Date, Double and Boolean columns each get a renderer with
		// a distinct first argument, and every other class gets -1.
		if (m.getColumnClass(i).getName().equals(Date.class.getName()))
		    newColumn
			    .setCellRenderer(new ConfiguravelTableCellRenderer(
				    3, -1));
		else if (m.getColumnClass(i).getName().equals(Double.class.getName()))
		    newColumn
			    .setCellRenderer(new ConfiguravelTableCellRenderer(
				    1, -1));
		else if (m.getColumnClass(i).getName().equals(
			Boolean.class.getName()))
		    newColumn
			    .setCellRenderer(new ConfiguravelTableCellRenderer(
				    6, -1));
		else
		    newColumn
			    .setCellRenderer(new ConfiguravelTableCellRenderer(
				    -1, -1));
		this.addColumn(newColumn);
	    }
	}

    }

    public String getName() {
	return "DBTreeTable";
    }

    public Map getDataAt(int row) throws SQLException {
	return this.getDBModel().getDataAt(row);
    }

    public PersistentObject getPersistentObject(int row) {
	// -1 is what JTable reports when no row is selected.
	if (row == -1)
	    return null;

	// Only rows whose node holds a PersistentObject yield a record; the root, whose node holds the
	// ResultSet, yields null.
	if (getModelAdapater().nodeForRow(row) instanceof DefaultMutableTreeNode)
	    if (((DefaultMutableTreeNode) getModelAdapater().nodeForRow(row)).getUserObject() instanceof PersistentObject)
		return (PersistentObject) ((DefaultMutableTreeNode) getModelAdapater()
			.nodeForRow(row)).getUserObject();
	    else
		return null;
	else
	    return null;

    }

    public void setDataType(PersistentObject dataType) {
	this.getDBModel().setDataType(dataType);
    }

    public void filter() throws ControllerCreationException, SQLException {
	this.getDBModel().filter();
    }

    public void loadDados() throws ControllerCreationException, SQLException {
	this.getDBModel().loadDados();
    }

    public void hideColumn(String columnName) {
	// Zeroing the minimum and maximum as well as the width keeps the user from dragging the column
	// open again; showColumn restores those bounds.
	this.getColumn(columnName).setWidth(0);
	this.getColumn(columnName).setMinWidth(0);
	this.getColumn(columnName).setMaxWidth(0);
    }

    public void showColumn(String columnName) {
	// Shows the column at a default width of 80.
	showColumn(columnName, 80);
    }

    /**
     * Because TableColumn clamps the preferred width to the new 30..150 bounds, showColumn(name,
     * 200) ends with a preferred width of 150.
     */
    public void showColumn(String columnName, int width) {
	this.getColumn(columnName).setMinWidth(30);
	this.getColumn(columnName).setMaxWidth(150);
	this.getColumn(columnName).setWidth(width);
	this.getColumn(columnName).setPreferredWidth(width);
    }

}
