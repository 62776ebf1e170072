/*
 * Tree table that shows a DBTreeTableModel through a TreeTableModelAdapter. The adapter is the
 * JTable data model, and getDBModel unwraps it to reach the database-backed model for filtering,
 * loading and row data. The main constructor builds columns with class-based renderers, hides the
 * tree root, and labels nodes from their PersistentObject or ResultSet user object. It also makes
 * the column at view index 1 display and edit the tree. Row lookups go through the adapter's
 * nodeForRow.
 */
package br.com.mimeno.beans.table;

import br.com.privaria.beans.table.SortableTabelHeaderRenderer;
import br.com.privaria.beans.table.ConfiguravelTableCellRenderer;
import br.com.privaria.beans.table.JTreeTable;
import br.com.privaria.beans.table.TreeTableModelAdapter;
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

    public DBTreeTable(DBTreeTableModel model) {
        super(model);
        this.createDefaultColumnsFromModel();

        // The root is hidden, so the top-level nodes appear as the first rows.
        tree.setRootVisible(false);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {

            // Labels a node with getAsString(0) of its PersistentObject, or with the table name of
            // its ResultSet's first column. It falls back to "|" when that metadata cannot be
            // read, and other nodes keep the default label. Selected nodes are drawn in blue and
            // all others in black.
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected,
                        expanded, leaf, row, hasFocus);
                if (value instanceof DefaultMutableTreeNode) {
                    if (((DefaultMutableTreeNode) value).getUserObject() instanceof PersistentObject) {
                        this
                                .setText(((PersistentObject) ((DefaultMutableTreeNode) value)
                                        .getUserObject()).getAsString(0));
                    }
                    else if (((DefaultMutableTreeNode) value).getUserObject() instanceof ResultSet) {
                        try {
                            this
                                    .setText(((ResultSet) ((DefaultMutableTreeNode) value)
                                            .getUserObject()).getMetaData()
                                            .getTableName(1));
                        } catch (SQLException e) {
                            this.setText("|");
                        }
                    }
                }
                if (selected) {
                    this.setForeground(Color.BLUE);
                }
                else{
                    this.setForeground(Color.BLACK);
                }
                return this;
            }

        });
        // The column at view index 1 uses the tree itself as its renderer, with a
        // TreeTableCellEditor as its editor.
        this.getColumn(this.getColumnName(1)).setCellRenderer(tree);
        this.getColumn(this.getColumnName(1)).setCellEditor(
                new TreeTableCellEditor());
    }

    public DBTreeTable(PersistentObject object, String collection) {
        // Wraps the object and collection name in a new DBTreeTableModel.
        this(new DBTreeTableModel(object, collection));

    }

    public DBTreeTable(PersistentObject object, String collection, SortableTabelHeaderRenderer render) {
        this(object, collection);
        // Replaces the header's default renderer after the columns have been built.
        this.tableHeader.setDefaultRenderer(render);
    }

    public DBTreeTableModel getDBModel() {
        // Valid only while the data model is a TreeTableModelAdapter; otherwise the cast throws
        // ClassCastException.
        return (DBTreeTableModel) this.getModelAdapater().getDBTreeTableModel();
    }

    private TreeTableModelAdapter getModelAdapater() {
        return (TreeTableModelAdapter) this.dataModel;
    }

    protected TableModel createDefaultDataModel() {
        // Empty fallback model with no data type, which reports zero rows and columns.
        return new DBTableModel<PersistentObject>(null);
    }

    public void createDefaultColumnsFromModel() {
        TableModel m = this.getModel();
        if (m == null) return;
        TableColumnModel cm = this.getColumnModel();
        // Clears all columns before rebuilding. The renderer choice matches DBTable and is keyed
        // on the class the model reports for each column.
        while (cm.getColumnCount() > 0)
            cm.removeColumn(cm.getColumn(0));
        for (int i = 0; i < m.getColumnCount(); i++) {
            TableColumn newColumn = new TableColumn(i);
            if (m.getColumnClass(i).getName().equals(Date.class.getName())) {
                newColumn.setCellRenderer(new ConfiguravelTableCellRenderer(3, -1));
            } else if (m.getColumnClass(i).getName().equals(Double.class.getName())) {
                newColumn.setCellRenderer(new ConfiguravelTableCellRenderer(1, -1));
            } else if (m.getColumnClass(i).getName().equals(Boolean.class.getName())) {
                newColumn.setCellRenderer(new ConfiguravelTableCellRenderer(6, -1));
            } else {
                newColumn.setCellRenderer(new ConfiguravelTableCellRenderer(-1, -1));
            }
            addColumn(newColumn);
        }
    }

    public String getName() {
        return "DBTreeTable";
    }

    public Map getDataAt(int index) throws SQLException {
        return this.getDBModel().getDataAt(index);
    }

    /**
     * Returns the user object of the node at that row when it is a PersistentObject. An index of
     * -1, as JTable reports when nothing is selected, and rows whose node holds anything else give
     * null.
     */
    public PersistentObject getPersistentObject(int index) {
        if (index != -1
                && this.getModelAdapater().nodeForRow(
                index) instanceof DefaultMutableTreeNode
                && ((DefaultMutableTreeNode) this.getModelAdapater().nodeForRow(
                index)).getUserObject() instanceof PersistentObject) {
            return (PersistentObject) ((DefaultMutableTreeNode) this.getModelAdapater().nodeForRow(
                    index)).getUserObject();
        }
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

    /**
     * Width is forced to zero by setting it and then both limits. showColumn restores limits of 30
     * and 150 before applying the size, so the size is clamped to that range.
     */
    public void hideColumn(String columnName) {
        this.getColumn(columnName).setWidth(0);
        this.getColumn(columnName).setMinWidth(0);
        this.getColumn(columnName).setMaxWidth(0);
    }

    public void showColumn(String columnName) {
        this.showColumn(columnName, 80);
    }

    public void showColumn(String columnName, int size) {
        this.getColumn(columnName).setMinWidth(30);
        this.getColumn(columnName).setMaxWidth(150);
        this.getColumn(columnName).setWidth(size);
        this.getColumn(columnName).setPreferredWidth(size);
    }

}
