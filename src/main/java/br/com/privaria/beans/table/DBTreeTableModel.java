/*
 * Adapts JDBC result sets to a tree-table model. The root node wraps the top-level result set in
 * dados, which loadDados fills with records whose parent field is null. The root's children are
 * built on each call from a row of dados, while a record node's children are queried once through
 * the controller's filterBy and then cached as child nodes. The row methods (getRowCount,
 * getValueAt, getDataAt, getPersistentObject) all read whatever dados currently holds and move its
 * cursor. getChildCount therefore swaps the child result set into dados for the duration of that
 * loop.
 */
package br.com.privaria.beans.table;

import br.com.privaria.beans.DBCollectionModel;
import br.com.privaria.db.Coluna;
import br.com.privaria.db.CondicaoSQL;
import br.com.privaria.db.Controller;
import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.db.PersistentObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * @description Modelo de abstracao do JTreeTable que pode filtrar apartir dos
 *              dados vindos do banco.
 */
public class DBTreeTableModel extends AbstractTreeTableModel implements
	DBCollectionModel {

    private ResultSet dados = null;
    private ResultSet dadosDosFilhos = null;

    private PersistentObject dataType = null;
    private String fieldParentName = null;

    public DBTreeTableModel(PersistentObject dataType, String fieldParentName) {

	// Must be set before setDataType, because the query it starts adds an IS_NULL condition on
	// this field.
	this.fieldParentName = fieldParentName;

	this.setDataType(dataType);

	// Wraps the result set just loaded; the other methods only test that the user object is a
	// ResultSet to recognise the root.
	this.setRoot(new DefaultMutableTreeNode(dados));

    }

    public int getColumnCount() {
	if (getDados() == null)
	    return 0;

	try {
	    return dados.getMetaData().getColumnCount();
	} catch (SQLException e) {
	    e.printStackTrace();
	    return -1;
	}
    }

    public String getColumnName(int column) {

	if (getDados() == null)
	    return "";

	try {
	    // JDBC columns start at 1, so model column 0 maps to metadata column 1.
	    return dados.getMetaData().getColumnName(++column);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return null;
    }

    public int getRowCount() {
	if (getDados() == null)
	    return 0;

	try {
	    // The row number at the last row is the count; on an empty set last() leaves getRow() at
	    // 0. The cursor is left at the end, so readers reposition it.
	    dados.last();
	    return dados.getRow();
	} catch (SQLException e) {
	    return -1;
	}

    }

    /**
     * The root row is blank in every column. For a record, the value is read from its getAsMap
     * under the result-set column name, so column 0 reads the key named after JDBC column 1.
     */
    public Object getValueAt(Object node, int column) {

	// Se for instancia de ResultSet creio que significa que é a primeira
	// linha da
	// Arvore.
	if (((DefaultMutableTreeNode) node).getUserObject() instanceof ResultSet)
	    return "";
	// Se for instancia de PersistentObject(dataType) retorna o valor do
	// campo no Map<String, Object> getAsMap.
	else if (((DefaultMutableTreeNode) node).getUserObject() instanceof PersistentObject)
	    return ((PersistentObject) ((DefaultMutableTreeNode) node)
		    .getUserObject()).getAsMap().get(getColumnName(column));
	else
	    // se nao for nem um nem o outro vai ser nulo mesmo porque o node(ou
	    // linha e inexistente)
	    return null;

    }

    /**
     * Root children are new nodes built from row index of dados on each call, so they are not
     * cached and keep no expanded state of their own; "" is returned on SQLException or for other
     * node types.
     */
    public Object getChild(Object node, int index) {

	if (((DefaultMutableTreeNode) node).getUserObject() instanceof ResultSet) {
	    try {
		return new DefaultMutableTreeNode(getPersistentObject(index));
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	    return "";
	} else if (((DefaultMutableTreeNode) node).getUserObject() instanceof PersistentObject) {
	    return ((DefaultMutableTreeNode) node).getChildAt(index);
	}
	return "";
    }

    public int getChildCount(Object node) {

	// se for esse cara e pq ainda tenho filhos.
	if (((DefaultMutableTreeNode) node).getUserObject() instanceof ResultSet) {
	    return getRowCount();
	} else if (((DefaultMutableTreeNode) node).getUserObject() instanceof PersistentObject) {

	    // Children are queried only while the node has none cached, so a record whose query
	    // returns no children is queried again on every call.
	    int totalFilhos = 0;

	    // Carrega os filhos apenas se ainda nao foram carregados.
	    if ((totalFilhos = ((DefaultMutableTreeNode) node).getChildCount()) == 0) {

		try {

		    String classe = dataType.getClass().getName();

		    // The controller is looked up by simple class name, e.g. "a.b.Item" becomes "Item".
		    Controller controller = ControllerProvider.getControllerProvider().getController(classe.substring(classe.lastIndexOf('.') + 1));

		    PersistentObject data = dataType
			    .getClass().newInstance();

		    // The parent's key is read from its map under "Id" and becomes the filter value placed
		    // on the blank child prototype.
		    Object idPai = ((PersistentObject) ((DefaultMutableTreeNode) node)
			    .getUserObject()).getAsMap().get("Id");

		    // Seta o id(na class do filho for esta como chave
		    // estrangeira)
		    if (idPai != null) {
			// localiza nas colunas da tabela do filho o campo que
			// vai ser usado para setar o id do pai como fk.
			Field atributos[] = data.getClass().getDeclaredFields();
			Method method = null;
			Coluna campo = null;

			// Finds the @Coluna field whose nome equals fieldParentName and takes its write
			// method, which accepts the field's type; a later match replaces an earlier one.
			for (Field c : atributos) {
			    campo = c.getAnnotation(Coluna.class);
			    if (campo != null)
				if (campo.nome().equals(fieldParentName))
				    method = data.getClass().getMethod(
					    campo.writeMethodName(),
					    c.getType());
			}

			// The Id is passed through its string form, so a stored 42 becomes the int 42.
			method.invoke(data, Integer.parseInt(idPai.toString()));
		    }

		    dadosDosFilhos = controller.filterBy(dadosDosFilhos, data);

		    // Pointing dados at the child rows lets getRowCount and getPersistentObject read them;
		    // the finally block restores the top-level set even if building a node throws.
		    ResultSet dadosSave = dados;
		    dados = dadosDosFilhos;

		    try {
			// The loop counter doubles as the returned child count.
			for (totalFilhos = 0; totalFilhos < this.getRowCount(); totalFilhos++)
			    ((DefaultMutableTreeNode) node)
				    .add(new DefaultMutableTreeNode(
					    getPersistentObject(totalFilhos)));
		    } finally {
			dados = dadosSave;
		    }

		    // After the rows are copied into nodes the child set is released and cleared, so the
		    // next lazy load passes null as its previous result set.
		    controller.freeResource(dadosDosFilhos);

		    dadosDosFilhos = null;
		} catch (Exception e) {
		    // On failure the trace is printed and the count reached so far is returned, which is 0
		    // if the query itself failed.
		    e.printStackTrace();
		}

	    }
	    return totalFilhos;
	}
	return 0;
    }

    public void loadDados() throws ControllerCreationException, SQLException {

	if (this.getDataType() != null) {
	    String classes = this.dataType.getClass().getName();

	    Controller controller = ControllerProvider.getControllerProvider()
		    .getController(
			    classes.substring(classes.lastIndexOf('.') + 1));

	    PersistentObject data = null;
	    try {
		data = this.dataType.getClass().newInstance();
	    } catch (InstantiationException e) {
		e.printStackTrace();
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
	    }
	    // Top-level records are those whose parent field IS NULL.
	    data.addCondicaoExtra(new CondicaoSQL<String>(fieldParentName,
		    CondicaoSQL.Condicao.IS_NULL));

	    dados = controller.getAll(dados, data);

	    // The path of "" tells listeners that the whole structure changed.
	    fireTreeStructureChanged(this, new Object[] { "" },
		    new int[] { 0 }, new Object[] { "" });
	}
    }

    public void filter() throws ControllerCreationException, SQLException {
	if (this.getDataType() != null) {
	    String classe = dataType.getClass().getName();

	    Controller controller = ControllerProvider.getControllerProvider().getController(classe.substring(classe.lastIndexOf('.') + 1));

	    PersistentObject data = null;
	    try {
		data = this.dataType.getClass().newInstance();
	    } catch (InstantiationException e) {
		e.printStackTrace();
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
	    }
	    data.addCondicaoExtra(new CondicaoSQL<String>(fieldParentName,
		    CondicaoSQL.Condicao.IS_NULL));

	    // Same selection as loadDados but run through filterBy, with the current dados passed as
	    // the previous result set.
	    dados = controller.filterBy(dados, data);

	    this.fireTreeStructureChanged(this, new Object[] { "" },
		    new int[] { 0 }, new Object[] { "" });
	}
    }

    /**
     * isFirst() serves as a probe of whether the cursor is still usable. Any SQLException triggers
     * a reload, but only error code -158 drops the cached set first. Reload failures are printed
     * and whatever dados holds is returned.
     */
    public ResultSet getDados() {
	// em caso de as informacoes nao existirem carrega-las
	try {
	    if (dados != null)
		dados.isFirst();
	} catch (SQLException e) {
	    if (e.getErrorCode() == -158) {
		dados = null;
	    }
	    try {
		this.loadDados();
	    } catch (ControllerCreationException e1) {
		e1.printStackTrace();
	    } catch (SQLException e1) {
		e1.printStackTrace();
	    }
	}

	return dados;
    }

    /**
     * findColumn is 1-based, so subtracting 1 gives the model index and a missing column gives -2,
     * which is skipped. A column at JDBC position 2 is read by getValueAt(row, 1).
     */
    public Map getDataAt(int row) throws SQLException {
	if (this.getRowCount() == 0)
	    return null;

	Map map = new HashMap(1);
	java.sql.ResultSetMetaData metaData = dados.getMetaData();

	int indexColunaModelo = 0;
	for (int i = 0; i < metaData.getColumnCount(); i++)
	    if ((indexColunaModelo = this
		    .findColumn(metaData.getColumnName(i + 1)) - 1) != -2)
		map.put(metaData.getColumnName(i + 1),
			getValueAt(row, indexColunaModelo) == null ? null
				: getValueAt(row, indexColunaModelo));

	return map;
    }

    public Object getValueAt(int row, int column) {
	if (getDados() == null || this.getRowCount() == 0)
	    return null;

	try {
	    // Rows are reached by stepping next() from the first row, so row 0 is the first row and
	    // each cell read walks row steps.
	    dados.first();

	    for (int i = 0; i < row; i++)
		dados.next();

	    Object obj = dados.getObject(++column);

	    // SQL dates and timestamps become java.util.Date and BigDecimal becomes Double, matching
	    // the Date and Double renderers DBTreeTable chooses by column class.
	    if (obj instanceof java.sql.Date)
		obj = new java.util.Date(((java.sql.Date) obj).getTime());
	    else if (obj instanceof java.sql.Timestamp)
		obj = new java.util.Date(((java.sql.Timestamp) obj).getTime());
	    else if (obj instanceof java.math.BigDecimal)
		obj = new Double(((java.math.BigDecimal) obj).doubleValue());

	    return obj;

	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return null;
    }

    public int findColumn(String nameColumn) {
	/*
	 * Verifica se existem dados carregados.
	 */
	if (this.getDados() == null)
	    return -1;

	/* Busca a coluna e retorna o indice real */
	try {
	    // Returns the 1-based JDBC index of the first column with that exact name, or -1.
	    for (int i = 1; i <= dados.getMetaData().getColumnCount(); i++)
		if (dados.getMetaData().getColumnName(i).equals(nameColumn))
		    return i;

	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return -1;
    }

    public PersistentObject getPersistentObject(int row) throws SQLException {

	if (this.getRowCount() == 0)
	    return null;

	PersistentObject data = null;
	try {
	    // A fresh instance of the prototype's class is filled with the row's column-name map.
	    data = getDataType().getClass().newInstance();
	} catch (InstantiationException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	}
	data.setDados(getDataAt(row));
	return data;
    }

    public void setDataType(PersistentObject dataType) {
	this.dataType = dataType;
	/*
	 * A criacao do Objeto que define as colunas do table.
	 */
	try {
	    // Every data-type change reloads at once; checked failures become RuntimeException so the
	    // constructor fails instead of building an empty model.
	    this.loadDados();
	} catch (ControllerCreationException e) {
	    throw new RuntimeException(e);
	} catch (SQLException e) {
	    throw new RuntimeException(e);
	}
    }

    public PersistentObject getDataType() {
	return dataType;
    }

    protected void finalize() throws Throwable {
	super.finalize();

	/* libera a conexao usada com banco de dados. */
	if (getDados() != null) {
	    // The result set is released through the controller for the prototype's simple class name.
	    String classes = dataType.getClass().getName();
	    ControllerProvider
		    .getControllerProvider().getController(
			    classes.substring(classes.lastIndexOf('.') + 1))
		    .freeResource(dados);
	}
    }
}
