/*
 * Presents database rows as a tree table whose top level holds the rows with a null parent column
 * and whose deeper levels are loaded on demand by filtering on the parent's Id. The `dados`
 * ResultSet is the shared cursor behind every row, column and value lookup, and it is reloaded
 * through the controller whenever it can no longer be read. Each tree node wraps either a
 * ResultSet (the root) or a PersistentObject built from one row. Child loading temporarily points
 * `dados` at a child result set so the same row helpers can read it, then restores it.
 */
package br.com.mimeno.beans.table;

import br.com.privaria.beans.table.AbstractTreeTableModel;
import br.com.privaria.beans.DBCollectionModel;
import br.com.privaria.db.Coluna;
import br.com.privaria.db.Controller;
import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.db.PersistentObject;
import br.com.privaria.db.CondicaoSQL;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public class DBTreeTableModel extends AbstractTreeTableModel implements DBCollectionModel {
    
    /**
     * Scrollable cursor for the top-level rows; row access moves it with first, next and last.
     */
    private ResultSet dados = null;
    /**
     * Holds the child rows only while getChildCount loads one node; it is null otherwise.
     */
    private ResultSet dadosDosFilhos = null;
    /**
     * Prototype whose runtime class picks the controller and is instantiated for filters and row
     * objects.
     */
    private PersistentObject dataType = null;
    /**
     * Database column name that links a row to its parent; rows where it is null form the top
     * level.
     */
    private String fieldParentName = null;
    
    public DBTreeTableModel(PersistentObject dataType, String fieldParentName) {
        this.fieldParentName = fieldParentName;
        // The data is loaded before the root is built so the root wraps the loaded ResultSet, and
        // fieldParentName must already be set because loadDados filters on it.
        setDataType(dataType);
        setRoot(new DefaultMutableTreeNode(dados));        
    }
  
    public int getColumnCount() {
        if (getDados() == null) {
            return 0;
        }
        try {
            return dados.getMetaData().getColumnCount();
        } catch (SQLException e) {            
            e.printStackTrace();
            return -1;
        }
    }

    public String getColumnName(int column) {
        if (getDados() == null) {
            return "";
        }
        try {
            // JDBC columns are 1-based, so view column 0 reads metadata column 1; a failure yields
            // null, which the extended model reads as a column past the database ones.
            return dados.getMetaData().getColumnName ((column + 1));
        } catch (SQLException e) {
            return null;
        }
    }

    public int getRowCount() {
        if (getDados() == null) {
            return 0;
        }
        try {
            // Moving to the last row makes getRow return the row count, which works only on a
            // scrollable result set.
            dados.last();
            return dados.getRow();
        } catch (SQLException e) {            
            return -1;
        }
    }
            
    public Object getValueAt(Object node, int column) {
        // The root node shows empty cells; object nodes look the value up by column name in their
        // map.
        if (((DefaultMutableTreeNode) node).getUserObject() instanceof ResultSet) {
            return "";
        }
        if (((DefaultMutableTreeNode) node).getUserObject() instanceof PersistentObject) {
            try {
            return ((PersistentObject) ((DefaultMutableTreeNode) node).getUserObject()).getAsMap().get(getColumnName(column));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
        
    public Object getChild(Object node, int index) {
        if (((DefaultMutableTreeNode) node).getUserObject() instanceof ResultSet) {
            try {
                // Root children are built from the current `dados` row at that index, not from the
                // ResultSet stored in the root.
                return new DefaultMutableTreeNode(getPersistentObject(index));
            } catch (SQLException e) {                
                e.printStackTrace();
                return "";
            }
        }
        if (((DefaultMutableTreeNode) node).getUserObject() instanceof PersistentObject) {
            // Returns a child that getChildCount has already added to this node.
            return ((DefaultMutableTreeNode) node).getChildAt(index);
        }
        return "";
    }
    
    public int getChildCount(Object node) {
        if (((DefaultMutableTreeNode) node).getUserObject() instanceof ResultSet) {
            // Root children are the top-level rows.
            return getRowCount();
        }
        if (((DefaultMutableTreeNode) node).getUserObject() instanceof PersistentObject) {
            int qtdeFilhos = 0;
            // children are loaded lazily the first time the node is queried
            if ((qtdeFilhos = ((DefaultMutableTreeNode) node).getChildCount()) == 0) {
                try {
                    // The controller is found by simple class name, e.g. "a.b.Cliente" gives
                    // "Cliente".
                    String className = dataType.getClass().getName();
                    Controller controller = ControllerProvider.getControllerProvider().getController(className.substring(className.lastIndexOf('.') + 1));
                    PersistentObject filtro = dataType.getClass().newInstance();
                    // A node whose Id is null skips the parent filter and filters with an empty
                    // instance.
                    Object idDoPai = ((PersistentObject) ((DefaultMutableTreeNode) node).getUserObject()).getAsMap().get("Id");
                    if (idDoPai != null) {
                        Field[] fields = filtro.getClass().getDeclaredFields();
                        PersistentObject beanFake = filtro;
                        Method metodo = null; 
                        Object[] argumentos = {null};
                        // Finds the field annotated with the parent column name and its setter, so
                        // the filter can be given the parent's Id.
                        for (Field f : fields){
                            Coluna colAnnotation;
                            if ((colAnnotation = f.getAnnotation(Coluna.class)) != null) {
                                if (colAnnotation.nome().equals(fieldParentName)){
                                    metodo = beanFake.getClass().getMethod(colAnnotation.writeMethodName(), f.getType());
                                }
                            }
                        }
                        // The Id is parsed as an int whatever its stored type, e.g. an Id of 7
                        // sets the parent column to 7.
                        argumentos[0] = Integer.parseInt(idDoPai.toString());
                        metodo.invoke(beanFake, argumentos);                                
                    }
                    dadosDosFilhos = controller.filterBy(dadosDosFilhos, filtro);
                    // getRowCount and getPersistentObject read `dados`, so it is swapped to the
                    // child rows and restored in finally even if building a child fails.
                    ResultSet temp = dados;
                    dados = dadosDosFilhos;
                    try {
                        for (qtdeFilhos = 0; qtdeFilhos < getRowCount(); qtdeFilhos++) {
                            ((DefaultMutableTreeNode) node).add(new DefaultMutableTreeNode(getPersistentObject(qtdeFilhos)));
                        }
                    } finally {
                        dados = temp;
                        controller.freeResource(dadosDosFilhos);
                        dadosDosFilhos = null;
                    }
                    // A node with no children keeps a count of zero, so it is queried again on the
                    // next call.
                    return qtdeFilhos;
                } catch (Exception e) {                                        
                    e.printStackTrace();
                    return qtdeFilhos;
                }
            }
            return qtdeFilhos;
        }
        return 0;
    }

    public void loadDados() throws ControllerCreationException, SQLException {
        if (getDataType() != null) {
            String className = dataType.getClass().getName();
            Controller controller = ControllerProvider.getControllerProvider().getController(className.substring(className.lastIndexOf('.') + 1));
            PersistentObject pai = null;
            try {
                pai = dataType.getClass().newInstance();
            } catch (InstantiationException e) {                
                e.printStackTrace();
            } catch (IllegalAccessException e) {                
                e.printStackTrace();
            }
            // Only rows whose parent column is null are fetched, giving the top level of the tree.
            pai.addCondicaoExtra(new CondicaoSQL<Object>(fieldParentName, CondicaoSQL.Condicao.IS_NULL));            
            // The previous ResultSet is passed in to the controller together with the filter.
            dados = controller.getAll(dados, pai);
            Object[] path = {"" };
            fireTreeStructureChanged(this, path, new int[]{0}, new Object[]{""});
        }        
    }
    
    public void filter() throws ControllerCreationException, SQLException {
        if (getDataType() != null) {
            String className = dataType.getClass().getName();
            Controller controller = ControllerProvider.getControllerProvider().getController(className.substring(className.lastIndexOf('.') + 1));
            PersistentObject pai = null;
            try {
                pai = dataType.getClass().newInstance();
            } catch (InstantiationException e) {                
                e.printStackTrace();
            } catch (IllegalAccessException e) {                
                e.printStackTrace();
            }
            pai.addCondicaoExtra(new CondicaoSQL<Object>(fieldParentName, CondicaoSQL.Condicao.IS_NULL));
            // Same top-level filter as loadDados, but through filterBy instead of getAll.
            dados = controller.filterBy(dados, pai);
            Object[] path = {"" };
            fireTreeStructureChanged(this, path, new int[]{0}, new Object[]{""});
        }        
    }

    public ResultSet getDados() {
        try {
            if (dados != null) {
                // isFirst is used as a probe: if the cursor can no longer be read it throws, and
                // the data is reloaded.
                dados.isFirst();
            }
        } catch (SQLException e) {
            // For this error code the old cursor is dropped before reloading; for any other error
            // loadDados still runs with the old one.
            if (e.getErrorCode() == -158) {
                dados = null;
            }
            try {
                loadDados();
            } catch (ControllerCreationException e1) {                
                e1.printStackTrace();
            } catch (SQLException e1) {                
                e1.printStackTrace();
            }
        }
        return dados;
    }

    public Map getDataAt(int row) throws SQLException {
        if (getRowCount() == 0) {
            return null;
        }
        Map map = new HashMap(1);
        int tempColumnIndex;
        ResultSetMetaData metaData = dados.getMetaData();
        for (int i = 0; i < metaData.getColumnCount(); i++) {
            // findColumn is 1-based and returns -1 when not found, so after subtracting 1 a
            // missing column shows as -2; e.g. a name at position 3 gives index 2.
            tempColumnIndex = findColumn(metaData.getColumnName(i + 1)) - 1;
            if (tempColumnIndex != -2) {
                // The map is keyed by column name, which is what PersistentObject.setDados and
                // getAsMap use.
                map.put(metaData.getColumnName(i + 1), (getValueAt(row, tempColumnIndex) == null ? null : getValueAt(row, tempColumnIndex)));
            }
        }
        return map;
    }
    
    public Object getValueAt(int row, int column) {
        if (getDados() == null || getRowCount() == 0) {
            return null;
        }                
        try {
            // Each call rewinds to the first row and steps forward `row` times, so the cost grows
            // with the row index.
            dados.first();
            for (int i = 0; i < row; i++) {
                dados.next();
            }
            Object valorTemp = dados.getObject(column + 1);
            // SQL dates and timestamps become java.util.Date and BigDecimal becomes Double; any
            // other type is returned as the driver gave it.
            if (valorTemp instanceof Date) {
                valorTemp = new java.util.Date(((Date) valorTemp).getTime());
            } else if (valorTemp instanceof Timestamp) {
                valorTemp = new java.util.Date(((Timestamp) valorTemp).getTime());
            } else if (valorTemp instanceof BigDecimal) {
                valorTemp = new Double(((BigDecimal) valorTemp).doubleValue());
            }
            return valorTemp;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }        
    }

    /**
     * Returns the 1-based position of the exact, case-sensitive name, or -1 when it is absent or
     * there is no data.
     */
    public int findColumn(String sColumnName) {
        if (getDados() == null) {
            return -1;
        }
        try {
            for (int i = 1; i <= dados.getMetaData().getColumnCount(); i++) {
                if (dados.getMetaData().getColumnName(i).equals(sColumnName)) {
                    return i;
                }
            } 
            return -1;
        } catch (SQLException e) {            
            e.printStackTrace();
            return -1;
        }
    }
    
    public PersistentObject getPersistentObject(int row) throws SQLException {
        if (getRowCount() == 0) {
            return null;
        }
        PersistentObject temp = null;
        try {
            // A fresh instance of the data type's class receives the row's column map.
            temp = getDataType().getClass().newInstance();
        } catch (InstantiationException e) {            
            e.printStackTrace();
        } catch (IllegalAccessException e) {            
            e.printStackTrace();
        }
        temp.setDados(getDataAt(row));
        return temp;
    }
    
    public void setDataType(PersistentObject dataType) {
        this.dataType = dataType;
        try {
            loadDados();
        } catch (ControllerCreationException e) {         
            // Load failures are rethrown unchecked, so the constructor fails when the first load
            // fails.
            throw new RuntimeException(e);            
        } catch (SQLException e) {
            throw new RuntimeException(e);            
        }
    }
    
    public PersistentObject getDataType() {
        return dataType;
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (getDados() != null) {
            String className = dataType.getClass().getName();        
            Controller controller = ControllerProvider.getControllerProvider().getController(className.substring(className.lastIndexOf('.') + 1));    
            controller.freeResource(dados);
        }
    }

}
