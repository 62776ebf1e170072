package br.com.privaria.beans.table;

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

/**
 * 
 * {@link TableModel} original do framework.
 *
 */
@SuppressWarnings("serial")
public class DBTableModel extends AbstractTableModel implements DBCollectionModel {
	
	/**
	 * dados da tabela.
	 */
	private ResultSet dados = null;

	/**
	 * tipo de dados da tabela.
	 */
	private PersistentObject dataType = null;
	
	/**
	 * {@code TableModel} do framework, Conecta a tabela ao banco de dados.
	 * 
	 */
	public DBTableModel(final PersistentObject defaultType){
		super();
		this.setDataType(defaultType);
	}
	
	/**
	 * Carrega todos os dados da tabela.
	 */
	public void loadDados() throws ControllerCreationException, SQLException{
		if (this.getDataType() == null){
			return;
		}
		// The controller is chosen by the data type's simple class name, so a.b.Pedido uses
		// "Pedido".
		String dataTypeName = this.dataType.getClass().getName();
		this.dados = ControllerProvider.getControllerProvider().getController(
				dataTypeName.substring(dataTypeName.lastIndexOf('.') + 1)).
					getAll(this.dados, this.dataType);
		this.fireTableDataChanged();
	}
	
	/**
	 * Retorna uma instancia de {@code ResultSet} com a última consulta executada.
	 * 
	 * @return <code>ResultSet</code>
	 */
	public ResultSet getDados(){
		// isFirst works only as a probe here. If it throws, the result set is treated as unusable
		// and the data is reloaded.
		try {
			if (this.dados != null){
				this.dados.isFirst();
			}
		} catch (SQLException e){
			// Only error code -158 discards the current result set before the reload; any other
			// error passes it to getAll as it is.
			if (e.getErrorCode() == -158){
				this.dados = null;
			}
			try {
				this.loadDados();
			} catch (ControllerCreationException e1) {
				e1.printStackTrace();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		return this.dados;
	}
	
	/**
	 * Retorna um <tt>Map</tt> com os dados da linha específica da coluna.
	 * key = [nome da coluna], value = [valor do dado].
	 * 
	 * @param row linha de dados para pegar os dados.
	 * 
	 * @return <code>Map</code>, <code>null</code> se a tabela não possui linhas
	 * @throws SQLException por qualquer causa
	 */
	public Map<String, Object> getDataAt(final int row) throws SQLException {
		// getRowCount leaves the cursor on the last row.
		if (this.getRowCount() == 0){
			return null;
		}
		Map<String, Object> out = new HashMap<String, Object>(1);
		ResultSetMetaData m = this.dados.getMetaData();
		for (int i = 0; i < m.getColumnCount(); i++){
			int col = -1;
			// findColumn returns a 1-based index or -1. After subtracting 1, col is 0-based, and
			// -2 means the column was not found.
			if ((col = this.findColumn(m.getColumnName(i + 1)) - 1) != -2){
				out.put(m.getColumnName(i + 1), this.getValueAt(row, col) == null ? null : this.getValueAt(row, col));
			}
		}
		return out;
	}
	
	/**
	 * Retorna um objeto persistente da linha da tabela informado.
	 * @param row linha para retornar o objeto da linha
	 * @return <code>PersistentObject</code>, <code>null</code> se a tabela não possui linhas
	 * @throws SQLException por qualquer causa
	 */
	public PersistentObject getPersistentObject(final int row) 
		throws SQLException{
		if (this.getRowCount() == 0) {
			return null;
		}
		PersistentObject out = null;
		try {
			// The data type needs a public no-argument constructor. If reflection fails, out stays
			// null and setDados throws NullPointerException.
			out = this.getDataType().getClass().
				newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		out.setDados(this.getDataAt(row));
		return out;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		if (this.getDados() == null){
			return 0;
		}
		try {
			return this.dados.getMetaData().getColumnCount();
		} catch (SQLException e) {
			e.printStackTrace();
			// Metadata errors give -1 rather than an exception.
			return -1;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		if (this.getDados() == null) {
			return 0;
		}
		try {
			// The row count is the number of the last row, so the ResultSet must be scrollable. An
			// empty set gives 0, and an error gives -1.
			this.dados.last();
			return this.dados.getRow();
		} catch (SQLException e) {
			return -1;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		int provisorio = columnIndex;
		if (this.getDados() == null || this.getRowCount() == 0) {
			return null;
		}
		try {
			// The cursor walks from the first row on every call, so reading row n costs n calls to
			// next().
			this.dados.first();
			for (int i = 0; i < rowIndex; i++){
				this.dados.next();
			}
			// Table columns are 0-based and JDBC columns are 1-based, hence the pre-increment.
			Object obj = this.dados.getObject(++provisorio);
			// These conversions match getColumnClass: SQL Date and Timestamp become
			// java.util.Date, and BigDecimal becomes Double.
			if (obj instanceof Date){
				return new java.util.Date(((Date)obj).getTime());
			} else if (obj instanceof Timestamp){
				return new java.util.Date(((Timestamp)obj).getTime());
			} else if (obj instanceof BigDecimal){
				return new Double(((BigDecimal)obj).doubleValue());
			}
			return obj;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(final int columnIndex) {
		int provisorio = columnIndex;
		if (this.getDados() == null){
			return null;
		}
		try {
			this.dados.first();
			// The metadata class name is loaded through DynamicClassLoader. Failures are printed
			// and give Object, as for any column of an unknown type.
			Class c = DynamicClassLoader.getClassLoader().loadClass(this.dados.getMetaData().getColumnClassName(++provisorio));
			if (c.getName().equals(Date.class.getName())
					|| c.getName().equals(Timestamp.class.getName())){
				return java.util.Date.class;
			} else if (c.getName().equals(BigDecimal.class.getName())){
				return Double.class;
			}
			return c;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return Object.class;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(final int columnIndex) {
		int provisorio = columnIndex;
		try {
			// This needs a loaded result set, because dados is used directly and not through
			// getDados.
			this.dados.first();
			return this.dados.getMetaData().getColumnName(++provisorio);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see br.com.privaria.beans.DBCollectionModel#findColumn(java.lang.String)
	 */
	public int findColumn(final String columnName){
		// Returns the 1-based JDBC column index, or -1; getDataAt relies on this convention.
		if (this.getDados() == null) {
			return -1;
		}
		try {
			this.dados.first();
			for (int i = 1; i <= this.dados.getMetaData().getColumnCount(); i++){
				if (this.dados.getMetaData().getColumnName(i).equals(columnName)){
					return i;
				}
			}
			return -1;
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(
		final int rowIndex, final int columnIndex) {
		// Every cell is read-only.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see br.com.privaria.beans.DBCollectionModel#setDataType(br.com.privaria.db.PersistentObject)
	 */
	public void setDataType(
		final PersistentObject data) {
		this.dataType = data;
	}
	
	/* (non-Javadoc)
	 * @see br.com.privaria.beans.DBCollectionModel#getDataType()
	 */
	public PersistentObject getDataType() {
		return this.dataType;
	}
	
	/* (non-Javadoc)
	 * @see br.com.privaria.beans.DBCollectionModel#filter()
	 */
	public void filter()
		throws ControllerCreationException, SQLException {
		if (this.getDataType() == null){
			return;
		}
		String dtName = this.dataType.getClass().getName();
		// Same controller lookup as loadDados, but it runs filterBy with the current data type.
		this.dados = ControllerProvider.getControllerProvider().
			getController(dtName.substring(dtName.lastIndexOf(
				'.') + 1)).filterBy(this.dados, this.dataType);
		this.fireTableDataChanged();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		// Releases the result set through its controller when the model is collected. getDados may
		// reload the data first if the set is unusable.
		this.fecharConexaoDB();
	}
	
	/**
	 * Fecha a conexão com a base de dados.
	 *
	 */
	private void fecharConexaoDB(){
		if (this.getDados() == null) {
			return;
		}
		String dataTypeName = this.dataType.getClass().getName();
		try {
			ControllerProvider.getControllerProvider().getController(
					dataTypeName.substring(dataTypeName.lastIndexOf('.') + 1)).
					freeResource(this.dados);
		} catch (ControllerCreationException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
