/*
 * Adds computed columns after the database columns, each filled by calling the getter "get" plus
 * the property name on the row's PersistentObject. Column numbering continues after the base
 * columns, so lookups fall through to the extra names only when the database has no match.
 */
package br.com.mimeno.beans.table;

import br.com.privaria.db.PersistentObject;

import java.lang.reflect.Method;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExtendedDBTreeTableModel extends DBTreeTableModel{

    /**
     * Property names in display order; each must match a public no-argument getter "get" + name on
     * the row objects.
     */
    private final String[] extraProperties;
    
    public ExtendedDBTreeTableModel(PersistentObject dataType, String fieldParentName, String[] extraProperties){
        super(dataType, fieldParentName);
        this.extraProperties = extraProperties;
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + this.extraProperties.length;
    }

    @Override
    public int findColumn(String sColumnName) {
        int baseColumnPos = super.findColumn(sColumnName);
        if (baseColumnPos == -1) {
            for (int i=0; i< extraProperties.length; i++) {
                if (extraProperties[i].equals(sColumnName)) {
                    // Extra positions continue the 1-based base numbering, e.g. with 4 database
                    // columns the first extra property is at 0 + 4 + 1 = 5.
                    return i+super.getColumnCount()+1;
                }
            }
        }
        return baseColumnPos;
    }

    @Override
    public String getColumnName(int column) {
        String nome = super.getColumnName(column);
        if (nome == null) {
            // A null base name means the column is past the database ones, e.g. column 4 with 4
            // base columns maps to extraProperties[0].
            nome = extraProperties[column - super.getColumnCount()];
        }
        return nome;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column<super.getColumnCount()) {
            return super.getValueAt(row, column);
        } else {
            try {
                // The whole row object is built, then the getter is called on it by reflection.
                PersistentObject data = getPersistentObject(row);
                String name = "get" + extraProperties[column - super.getColumnCount()];
                Method methodToInvoke = data.getClass().
                getMethod(name, (Class<?>[]) null);
                Object result = methodToInvoke.invoke(data, (Object[]) null);
                System.out.println(result);
                return result;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public Object getValueAt(Object node, int column) {
        Object foo = super.getValueAt(node, column);
        // When the map lookup gives null, as it does for extra columns, the value is read through
        // the getter named after the column instead.
        if ( foo== null && ((DefaultMutableTreeNode) node).getUserObject() instanceof PersistentObject ) {
            try {
                return ((PersistentObject) ((DefaultMutableTreeNode) node).getUserObject()).getClass().getMethod("get" + getColumnName(column), (Class<?>[]) null).invoke(((PersistentObject) ((DefaultMutableTreeNode) node).getUserObject()), (Object[]) null);
            } catch (Exception e) {                
                e.printStackTrace();
            }
        }
        return foo;
    }
    
    
}
