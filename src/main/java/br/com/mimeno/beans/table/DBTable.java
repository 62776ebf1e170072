/*
 * Swing table that shows database rows for a PersistentObject type through a DBTableModel, which
 * it creates as its own data model. Constructors that receive a data type run the model's filter
 * right away. They then rebuild the columns, because the columns made earlier came from a model
 * with no result set. Each column gets a ConfiguravelTableCellRenderer chosen by the column's
 * class, and hideColumn and showColumn change column widths by name.
 */
package br.com.mimeno.beans.table;

import br.com.privaria.beans.table.SortableTabelHeaderRenderer;
import br.com.privaria.beans.table.ConfiguravelTableCellRenderer;
import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.PersistentObject;

import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DBTable<T extends PersistentObject> extends JTable {
    public DBTable() {
    }
    /**
     * Filter failures are only printed, which leaves the table empty. The columns are rebuilt
     * afterwards because the model had no result set when JTable first built them.
     */
    public DBTable(T dataType) {
        this.getDBModel().setDataType(dataType);
        try {
            this.getDBModel().filter();
        } catch (ControllerCreationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.createDefaultColumnsFromModel();
    }
    public DBTable(T dataType, SortableTabelHeaderRenderer render) {
        this.getDBModel().setDataType(dataType);
        try {
            this.getDBModel().filter();
        } catch (ControllerCreationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        this.createDefaultColumnsFromModel();
        // Replaces the sortable header renderer installed by createDefaultTableHeader.
        this.tableHeader.setDefaultRenderer(render);
    }

    /**
     * The cast holds only while the model is the DBTableModel from createDefaultDataModel; after
     * setModel with another TableModel type it throws ClassCastException.
     */
    public DBTableModel getDBModel() {
        return (DBTableModel) this.dataModel;
    }

    @Override
    protected TableModel createDefaultDataModel() {
        // Starts with no data type, so the model reports zero rows and columns until setDataType
        // and then filter or loadDados have run.
        return new DBTableModel<T>(null);
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        JTableHeader tableHeader = new JTableHeader(this.columnModel);
        tableHeader.setDefaultRenderer(new SortableTabelHeaderRenderer());
        return tableHeader;
    }

    @Override
    public void createDefaultColumnsFromModel() {
        TableModel m = this.getModel();
        if (m == null) return;
        TableColumnModel cm = this.getColumnModel();
        // Existing columns are removed first so that repeated calls do not duplicate them.
        while (cm.getColumnCount() > 0)
            cm.removeColumn(cm.getColumn(0));
        for (int i = 0; i < m.getColumnCount(); i++) {
            TableColumn newColumn = new TableColumn(i);
            // The renderer argument follows the class the model reports: Date for SQL date and
            // timestamp columns, Double for BigDecimal columns, Boolean, or -1 for anything else.
            // With no result set the model reports zero columns, so this loop does not run.
            if(m.getColumnClass(i).getName().equals(Date.class.getName())){
                newColumn.setCellRenderer(new ConfiguravelTableCellRenderer(3,-1));
            }
            else if(m.getColumnClass(i).getName().equals(Double.class.getName())){
                newColumn.setCellRenderer(new ConfiguravelTableCellRenderer(1,-1));
            }
            else if(m.getColumnClass(i).getName().equals(Boolean.class.getName())){
                newColumn.setCellRenderer(new ConfiguravelTableCellRenderer(6,-1));
            }
            else{
                newColumn.setCellRenderer(new ConfiguravelTableCellRenderer(-1,-1));
            }
            addColumn(newColumn);
        }
    }

    public String getName() {
        return "DBTable";
    }

    public Map<String, Object> getDataAt(int index) throws SQLException{
        return this.getDBModel().getDataAt(index);
    }
    public T getPersistentObject(int index) throws SQLException{
        return (T) this.getDBModel().getPersistentObject(index);
    }
    public void setDataType(T dataType) {
        this.getDBModel().setDataType(dataType);
    }
    public void filter() throws ControllerCreationException, SQLException {
        this.getDBModel().filter();
    }

    public void loadDados() throws ControllerCreationException, SQLException{
        try{
            // Replaces the data type with a fresh instance of the same class, which drops any
            // filter values set on it, before loading all rows. If no data type is set, the
            // exception is caught and printed, and the model's loadDados then does nothing.
            this.setDataType((T) this.getDBModel().getDataType().getClass().newInstance());
        }catch(Exception e){
            e.printStackTrace();
        }

        this.getDBModel().loadDados();
    }
    
    /**
     * Order matters: the final setMaxWidth(0) pulls the width and preferred width down to zero,
     * even if setWidth was clamped by an earlier minimum.
     */
    public void hideColumn(String columnName){
        this.getColumn(columnName).setWidth(0);
        this.getColumn(columnName).setMinWidth(0);
        this.getColumn(columnName).setMaxWidth(0);
    }
    
    public void showColumn(String columnName){
        this.showColumn(columnName, 80);
    }
    
    /**
     * Minimum and maximum are set before the width, so Swing clamps size into 30..150. For
     * example, showColumn(name, 200) gives width 150, and the one-argument form uses 80.
     */
    public void showColumn(String columnName, int size){

        this.getColumn(columnName).setMinWidth(30);
        this.getColumn(columnName).setMaxWidth(150);
        this.getColumn(columnName).setWidth(size);
        this.getColumn(columnName).setPreferredWidth(size);
    }
}
