/*
 * Read-only Swing table model over a JDBC ResultSet, fetched through a controller that is looked
 * up by the data type's simple class name. loadDados asks that controller for all rows, and filter
 * asks for rows matching the data type object. Both store the new result set, reset the cached row
 * count to -1 and notify listeners. Every other method reads the shared result set by moving its
 * cursor, so cell access repositions with absolute on each call. SQL dates, timestamps and
 * BigDecimal values are exposed as java.util.Date and Double in both getValueAt and
 * getColumnClass, so renderers and values stay in step.
 */
package br.com.mimeno.beans.table;

import br.com.privaria.beans.DBCollectionModel;
import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.db.PersistentObject;
import br.com.privaria.plugin.core.DynamicClassLoader;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class DBTableModel<E extends PersistentObject> extends
        AbstractTableModel implements DBCollectionModel<E> {
    private ResultSet dados = null;
    /**
     * Cached row count; -1 means unknown, and the next getRowCount recomputes it.
     */
    private int rowCount;
    /**
     * Instance whose class selects the controller and which filter passes as criteria.
     */
    private E dataType = null;

    public DBTableModel(E object) {
        this.setDataType(object);
    }

    public void loadDados() throws ControllerCreationException, SQLException {

        if (this.getDataType() != null) {
            String className = dataType.getClass().getSimpleName();

            // The previous result set is handed to the controller along with the data type.
            dados = ControllerProvider.getControllerProvider().getController(
                    className).getAll(dados, dataType);
            rowCount = -1;
            this.fireTableDataChanged();
        }

    }

    public ResultSet getDados() {
        try {
            if (dados != null) {
                // Probes the result set, and a SQLException here triggers a reload. When the error
                // code is -158, the old result set is discarded first so that it is not passed
                // back to the controller.
                dados.isFirst();
            }
        } catch (SQLException e) {
            if (e.getErrorCode() == -158) {
                dados = null;
            }

            try {
                loadDados();
            } catch (ControllerCreationException ze) {
                ze.printStackTrace();
            } catch (SQLException ze) {
                ze.printStackTrace();
            }
        }
        return dados;
    }

    /**
     * Builds a map from result set column name to the converted cell value of one row. findColumn
     * returns a 1-based index or -1, so subtracting 1 gives a 0-based index or -2 for a missing
     * column, which is skipped. For example, a column found at position 3 is read with
     * getValueAt(row, 2). Returns null when there are no rows.
     */
    public Map<String, Object> getDataAt(final int rowIndex)
            throws SQLException {
        if (this.getRowCount() == 0) {
            return null;
        }
        int columnIndex = 0;
        Map<String, Object> oMap = new HashMap<String, Object>(1);
        ResultSetMetaData ordem = this.dados.getMetaData();
        for (int i = 0; i < ordem.getColumnCount(); i++) {
            if ((columnIndex = findColumn(ordem.getColumnName(i + 1)) - 1) != -2) {
                oMap.put(ordem.getColumnName(i + 1),
                        getValueAt(rowIndex, columnIndex) == null ? null
                                : getValueAt(rowIndex, columnIndex));
            }
        }

        return oMap;
    }

    /**
     * Creates a new instance of the data type's class and fills it through setDados with the row's
     * map. Returns null when there are no rows.
     */
    public E getPersistentObject(final int rowIndex) throws SQLException {
        if (this.getRowCount() == 0) {
            return null;
        }

        PersistentObject persistentObject = null;
        try {
            persistentObject = this.getDataType().getClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        persistentObject.setDados(getDataAt(rowIndex));
        return (E)persistentObject;
    }

    public int getColumnCount() {
        if (this.getDados() == null) {
            return 0;
        }
        try {
            return this.dados.getMetaData().getColumnCount();
        } catch (SQLException e) {
            e.printStackTrace();
            // A metadata failure reports -1 columns, so column-building loops run zero times.
            return -1;
        }
    }

    public int getRowCount() {
        if (this.getDados() == null) {
            return 0;
        }
        // Counts rows by moving to the last row and reading its 1-based position; 25 rows gives
        // getRow 25. On SQLException the cached value is left unchanged.
        if (rowCount == -1) {
            try {
                dados.last();

                rowCount = dados.getRow();
            } catch (SQLException ze) {
            }
        }
        return rowCount;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (this.getDados() == null) {
            return null;
        }

        if (this.getRowCount() == 0) {
            return null;
        }

        try {
            // JDBC rows and columns are 1-based, so both indexes are shifted by one. Positioning
            // on each call keeps the result independent of where other methods left the cursor.
            this.dados.absolute(rowIndex + 1);
            Object value = this.dados.getObject(columnIndex + 1);

            if (value instanceof Date) {
                return new java.util.Date(((Date) value).getTime());
            } else if (value instanceof Timestamp) {
                return new java.util.Date(((Timestamp) value).getTime());
            } else if (value instanceof BigDecimal) {
                return new Double(((BigDecimal) value).doubleValue());
            } else {
                return value;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Class getColumnClass(int columnIndex) {
        if (this.getDados() == null) {
            return null;
        }
        try {
            this.dados.first();
            // Loads the column's JDBC class name through DynamicClassLoader, then maps it to the
            // same types getValueAt returns. On failure the column is treated as Object.
            Class<?> clazz = DynamicClassLoader.getClassLoader().loadClass(
                    this.dados.getMetaData().getColumnClassName(
                            columnIndex + 1));
            if (clazz.getName().equals(java.sql.Date.class.getName())
                    || clazz.getName().equals(Timestamp.class.getName())) {
                return java.util.Date.class;
            }
            if (clazz.getName().equals(BigDecimal.class.getName())) {
                return Double.class;
            }
            return clazz;

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return Object.class;
    }

    public String getColumnName(int index) {
        try {
            // Unlike the other accessors, this one reads dados directly instead of through
            // getDados, so it does not trigger a reload.
            this.dados.first();
            return this.dados.getMetaData().getColumnName(index + 1);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int findColumn(String columnName) {
        if (this.getDados() == null) {
            return -1;
        }
        try {
            this.dados.first();
            ResultSetMetaData metaData = this.dados.getMetaData();
            // Names must match exactly, case included, and the result is the 1-based position.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                if (metaData.getColumnName(i).equals(columnName)) {
                    return i;
                }
            }
            return -1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is read-only.
        return false;
    }

    public void setDataType(E dataType) {
        this.dataType = dataType;
    }

    public E getDataType() {
        return dataType;
    }

    public void filter() throws ControllerCreationException, SQLException {
        if (this.getDataType() != null) {
            // The controller name is the text after the last dot of the full class name, and the
            // data type object is passed as the filter criteria.
            String className = dataType.getClass().getName();

            dados = ControllerProvider.getControllerProvider().getController(
                    className.substring(className.lastIndexOf(".") + 1))
                    .filterBy(dados, dataType);
            rowCount = -1;
            this.fireTableDataChanged();
        }
    }

    /**
     * When the model is garbage collected, its result set is handed back to the controller through
     * freeResource.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        this.fecharConexaoDB();
    }

    private void fecharConexaoDB() {
        if (this.getDados() != null) {
            String className = dataType.getClass().getName();
            try {
                ControllerProvider
                        .getControllerProvider()
                        .getController(
                                className.substring(className.lastIndexOf(".") + 1))
                        .freeResource(dados);
            } catch (ControllerCreationException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
