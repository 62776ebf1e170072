package br.com.privaria.beans.table;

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

/**
 * 
 * Tabela que implementa um modelo {@link DBTableModel}
 *
 */
@SuppressWarnings("serial")
public class DBTable extends JTable {

	/**
	 * Construtor publico.
	 */
	public DBTable() {
		super();		
	}
	
	/**
	 * Construtor publico.
	 *
	 * @param tipoDeDados tipo de dados que definirá as colunas
	 */
	public DBTable(final PersistentObject tipoDeDados) {
		super();
		// JTable's constructor has already installed the model from createDefaultDataModel, so
		// getDBModel is not null here.
		this.getDBModel().setDataType(tipoDeDados);
		try {
			// Query errors are only printed. The table is still built, with no columns if no
			// result set was loaded.
			this.getDBModel().filter();
		} catch (ControllerCreationException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Columns come from the result set metadata, so they are rebuilt after the data is loaded.
		this.createDefaultColumnsFromModel();
	}
	
	/**
	 * Construtor que aceita {@link SortableTabelHeaderRenderer}.
	 * 
	 * @param tipoDeDados esqueleto desta tabela
	 * @param headerRenderer renderizador para o header
	 */
	public DBTable(final PersistentObject tipoDeDados,
			final SortableTabelHeaderRenderer headerRenderer){
		super();
		this.getDBModel().setDataType(tipoDeDados);
		try {
			this.getDBModel().filter();
		} catch (ControllerCreationException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		this.createDefaultColumnsFromModel();
		// Replaces the header renderer that createDefaultTableHeader installed.
		this.tableHeader.setDefaultRenderer(headerRenderer);
	}
	
	/**
	 * Retorna o modelo de dados atual.
	 *
	 * @return <code>DBTableModel</code>
	 */
	public DBTableModel getDBModel(){
		// This cast fails if setModel has installed a model that is not a DBTableModel.
		return (DBTableModel)this.dataModel;
	}
	
	/**
	 * Cria o modelo padrão do tipo de dados.
	 *
	 * @return <code>DBTableModel</code>
	 */
	protected TableModel createDefaultDataModel(){
		// JTable's constructor calls this, so every DBTable starts with a DBTableModel of null
		// type.
		return new DBTableModel(null);
	}
	
	/**
	 * Cria o header padrão da tabela.
	 *
	 * @return <code>JTableHeader</code>
	 */
	protected JTableHeader createDefaultTableHeader(){
		JTableHeader header = new JTableHeader(columnModel);
		header.setDefaultRenderer(new SortableTabelHeaderRenderer());
		return header;
	}
	
	/**
	 * Cria as colunas para especializar a renderização de cada tipo de dados.
	 */
	public void createDefaultColumnsFromModel(){
		TableModel m = getModel();
		if(m != null){
			// Remover qualquer regulagem de coluna existente, se houver
			TableColumnModel cm = getColumnModel();
			// Existing columns are removed one at a time from index 0 until none remain.
			while(cm.getColumnCount() > 0){
				cm.removeColumn(cm.getColumn(0));
			}

			// Cria novas colunas do DBTableModel
			for(int i = 0; i < m.getColumnCount(); i++){
				TableColumn newColumn = new TableColumn(i);
				// Classes are compared by name. DBTableModel reports SQL dates as java.util.Date
				// and BigDecimal as Double, so those columns get DATA and DINHEIRO; any other type
				// uses formato -1, which keeps the base rendering.
				if (m.getColumnClass(i).getName().equals(Date.class.getName())){
					newColumn.setCellRenderer(
						new ConfiguravelTableCellRenderer(ConfiguravelTableCellRenderer.DATA, -1));
				} else if (m.getColumnClass(i).getName().equals(Double.class.getName())){
					newColumn.setCellRenderer(
						new ConfiguravelTableCellRenderer(ConfiguravelTableCellRenderer.DINHEIRO, -1));
				} else if (m.getColumnClass(i).getName().equals(Boolean.class.getName())){
					newColumn.setCellRenderer(
						new ConfiguravelTableCellRenderer(ConfiguravelTableCellRenderer.BOOLEANO, -1));
				} else {
					newColumn.setCellRenderer(
						new ConfiguravelTableCellRenderer(-1, -1));
				}
				addColumn(newColumn);
			}
		}
	}
	
	/**
	 * Retorna o nome para identificação.
	 *
	 * @return <code>String</code>
	 */
	public String getName(){
		// This fixed name is returned whatever setName was given.
		return "DBTable";
	}
	
	/**
	 * Retorna um mapa dos dados na linha da coluna.
	 *
	 * @param row linha dos dados
	 * 
	 * @return <code>Map</code>
	 * @throws SQLException por qualquer causa
	 */
	public Map<String, Object> getDataAt(final int row) throws SQLException{
		return this.getDBModel().getDataAt(row);
	}
	
	/**
	 * Retorna o objeto persistente na linha da tabela.
	 *
	 * @param row linha do objeto persistente
	 * 
	 * @return {@code PersistentObject}
	 * @throws SQLException por qualquer causa
	 */
	public PersistentObject getPersistentObject(final int row) 
		throws SQLException{
		return this.getDBModel().getPersistentObject(row);
	}
	
	/**
	 * Define o obj de dados
	 *
	 * @param dataType formato de dados da tabela
	 */
	public void setDataType(final PersistentObject dataType){
		this.getDBModel().setDataType(dataType);
	}
	
	/**
	 * Filtra os dados da tabela.
	 *
	 * @throws ControllerCreationException por qualquer causa
	 * @throws SQLException por qualquer causa
	 */
	public void filter() throws ControllerCreationException, SQLException{
		this.getDBModel().filter();
	}
	
	/**
	 * Carrega todos os dados da tabela.
	 */
	public void loadDados() throws ControllerCreationException,
		SQLException{
		try {
			// The data type becomes a fresh instance of its own class, which needs a no-argument
			// constructor. On failure the error is printed and the old instance is kept.
			this.setDataType(this.getDBModel().
					getDataType().getClass().newInstance());
		} catch (Exception e){
			e.printStackTrace();
		}
		this.getDBModel().loadDados();
	}
	
	/**
	 * Esconde uma coluna específica da tabela.
	 *
	 * @param nomeColuna nome da coluna
	 */
	public void hideColumn(final String nomeColuna){
		// getColumn looks a column up by identifier and throws IllegalArgumentException when it is
		// absent. setWidth(0) alone is clamped to the current minimum; setMaxWidth(0) is what
		// finally forces the width down to 0.
		this.getColumn(nomeColuna).setWidth(0);
		this.getColumn(nomeColuna).setMinWidth(0);
		this.getColumn(nomeColuna).setMaxWidth(0);
	}
	
	/**
	 * Mostra uma coluna específica da tabela.
	 *
	 * @param nomeColuna nome da coluna
	 */
	public void showColumn(final String nomeColuna){
		// The default width is 80 pixels.
		this.showColumn(nomeColuna, 80);
	}
	
	/**
	 * Mostra uma coluna específica da tabela.
	 *
	 * @param nomeColuna nome da coluna
	 * @param width largura da coluna em pixels.
	 */
	public void showColumn(final String nomeColuna, final int width){
		// Limits are set before the width so the width is clamped to 30..150: asking for 200 gives
		// 150. This also undoes the zero limits set by hideColumn.
		this.getColumn(nomeColuna).setMinWidth(30);
		this.getColumn(nomeColuna).setMaxWidth(150);
		this.getColumn(nomeColuna).setWidth(width);
		this.getColumn(nomeColuna).setPreferredWidth(width);
	}
	
	

}
