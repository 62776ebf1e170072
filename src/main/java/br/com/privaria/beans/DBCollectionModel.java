/*
 * Contract for a model backed by a JDBC result set whose rows belong to one PersistentObject type:
 * loading or filtering refreshes the data, and rows are read as maps or objects.
 */
package br.com.privaria.beans;

import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.PersistentObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public interface DBCollectionModel<E extends PersistentObject> {
    void loadDados() throws ControllerCreationException, SQLException;

    void filter() throws ControllerCreationException, SQLException;

    ResultSet getDados();

    /**
     * In DBTableModel, the keys are result set column names.
     */
    Map getDataAt(int rowIndex) throws SQLException;

    E getPersistentObject(int rowIndex) throws SQLException;

    /**
     * The data type selects the controller and serves as the filter criteria.
     */
    void setDataType(E dataType);

    E getDataType();
}
