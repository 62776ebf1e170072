/*
 * Runs insert, select, update and delete for persistent objects through the DataBaseManager
 * singleton, and tells registered ControllerListeners after each operation. Each method first
 * gives the object the database name from the "nome.banco.de.dados" property, which the object
 * uses to pick its SQL parser. It then asks the object for its SQL and only after that for its
 * parameters, because the object pairs the two. Query rows become column-name maps, with SQL dates
 * and timestamps turned into java.util.Date and BigDecimal into Double, and are loaded back into
 * objects through setDados.
 */
package br.com.privaria.db;

import br.com.privaria.plugin.core.DynamicClassLoader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

public abstract class AbstractController<E extends PersistentObject> implements Controller<E> {

	/**
	 * Read and written only through its accessors; no operation here sets it.
	 */
	private boolean adicionandoNovo = false;

	/**
	 * Listeners are shared by every controller that returns the same list, so with the static
	 * lists of the subclasses they are shared per entity type, not per instance.
	 */
	protected abstract EventListenerList getListeners();

	/**
	 * Loads the first row of valor's select into a fresh instance of valor's class. If that
	 * instance can't be created or filled, valor itself is filled instead. Listeners get a
	 * selected event with whichever object is returned.
	 */
	public synchronized E getBy(E valor) throws SQLException {
		PersistentObject object = null;
		ResultSet rs = null;

		valor.setDataBase(DataBaseManager.getDataBaseManager().getPropriedade("nome.banco.de.dados"));

		try {
			rs = DataBaseManager.getDataBaseManager().executarConsulta(valor.getSelectSQL(), valor.getParametrosSQL());
			// Only the row the cursor is placed on here is read, so extra matches are ignored.
			rs.first();
			Map<String, Object> dados = new HashMap<String, Object>();
			for (int i = 1; i <= rs.getMetaData()
					.getColumnCount(); i++) {
				// Dates and timestamps keep their millisecond value as java.util.Date, and
				// BigDecimal becomes Double, so setDados receives these types; for example, a
				// NUMERIC 12.50 arrives as Double 12.5.
				if (rs.getObject(i) instanceof java.sql.Date)
					dados.put(rs.getMetaData()
						.getColumnName(i),
						new java.util.Date(((java.sql.Date) rs.getObject(i)).getTime()));
				else if (rs.getObject(i) instanceof Timestamp)
					dados.put(rs.getMetaData()
						.getColumnName(i),
						new java.util.Date(((Timestamp) rs.getObject(i)).getTime()));
				else if (rs.getObject(i) instanceof java.math.BigDecimal)
					dados.put(rs.getMetaData()
						.getColumnName(i),
						new Double(((java.math.BigDecimal) rs.getObject(i)).doubleValue()));
				else dados.put(rs.getMetaData()
					.getColumnName(i),
					rs.getObject(i));
			}
			// newInstance needs an accessible no-arg constructor; any failure in creating or
			// filling falls back to filling valor.
			try {
				object = valor.getClass().newInstance();
				object.setDados(dados);
			} catch (Exception ex) {
				valor.setDados(dados);
			}

		} catch (SQLException ex) {
			throw ex;
		} finally {
			// Runs on success and on failure, so the result set is always handed back to the
			// manager.
			DataBaseManager.getDataBaseManager().fecharConexao(rs);
		}
		if (object != null){
			this.fireSelecionando((E) object);
			return (E) object;
		}
		else {
			this.fireSelecionando(valor);
			return valor;
		}
	}

	/**
	 * Closes the previous result set, if one is given, then runs valor's select and returns the
	 * open result set, which the caller must later release, for example with freeResource or by
	 * passing it back as rs. An SQLException from the query is printed and null is returned, so
	 * callers must check for null.
	 */
	public synchronized ResultSet filterBy(ResultSet rs, E valor) throws SQLException {
		valor.setDataBase(DataBaseManager.getDataBaseManager().getPropriedade("nome.banco.de.dados"));
		
		try {
			if (rs != null)
				DataBaseManager.getDataBaseManager().fecharConexao(rs);

			ResultSet retorno = DataBaseManager.getDataBaseManager().executarConsulta(valor.getSelectSQL(), valor.getParametrosSQL());
			// Listeners hear of the filter only when the query succeeds.
			this.fireFiltrando(valor);
			return retorno;
		} catch (SQLException ex) {
			System.out.println(ex);
			return null;
		}
	}

	/**
	 * Returns one new object per row of valor's select, in row order; no rows gives an empty list.
	 * valor's class is loaded by name through DynamicClassLoader. Any failure, reflection errors
	 * included, is rethrown as an SQLException that carries only the message.
	 */
	public synchronized ArrayList<E> getAllBy(E valor) throws SQLException {
		ResultSet rs = null;
		ArrayList<E> retorno = new ArrayList<E>();

		valor.setDataBase(DataBaseManager.getDataBaseManager().getPropriedade("nome.banco.de.dados"));
		
		try {

				rs = DataBaseManager.getDataBaseManager().executarConsulta(valor.getSelectSQL(), valor.getParametrosSQL());
				// Rewinds so that the first next() lands on the first row.
				rs.beforeFirst();
				ArrayList<Map<String, Object>> lista = new ArrayList<Map<String, Object>>();
				while (rs.next()) {
					Map<String, Object> atual = new HashMap<String, Object>();
					for (int i = 1; i <= rs.getMetaData()
							.getColumnCount(); i++) {
						if (rs.getObject(i) instanceof java.sql.Date)
							atual.put(rs.getMetaData()
								.getColumnName(i),
								new java.util.Date(((java.sql.Date) rs.getObject(i)).getTime()));
						else if (rs.getObject(i) instanceof Timestamp) {
							atual.put(rs.getMetaData()
								.getColumnName(i),
								new java.util.Date(((Timestamp) rs.getObject(i)).getTime()));
						} else if (rs.getObject(i) instanceof java.math.BigDecimal)
							atual.put(rs.getMetaData()
								.getColumnName(i),
								new Double(((java.math.BigDecimal) rs.getObject(i)).doubleValue()));
						else
							atual.put(rs.getMetaData()
								.getColumnName(i),
								rs.getObject(i));
					}
					lista.add(atual);
				}
				lista.trimToSize();
				// Objects are built only after every row has been copied, so reflection work
				// happens outside the cursor loop.
				for (Map<String, Object> atual : lista) {
					E temp = (E) DynamicClassLoader.getClassLoader().loadClass(valor.getClass().getName())
							.newInstance();
					temp.setDados(atual);
					retorno.add(temp);
				}

		} catch (Exception ex) {
			throw new SQLException(ex.getMessage());
		} finally {
			DataBaseManager.getDataBaseManager().fecharConexao(rs);
		}
		// The selected event carries valor, the filter object, not any of the results.
		this.fireSelecionando(valor);
		return retorno;
	}

	/**
	 * Behaves like filterBy; because filterBy already turns query errors into null, this catch
	 * only covers what filterBy lets through.
	 */
	public synchronized ResultSet getAll(ResultSet rs, E valor) {
		try {
			return this.filterBy(rs, valor);
		} catch (SQLException ex) {
			System.out.println(ex);
			return null;
		}
	}

	/**
	 * Validates, runs the insert, then reads the row back through getBy so listeners see it as
	 * stored. If the read-back fails, listeners get valor instead. Returns true when at least one
	 * row was inserted.
	 */
	public synchronized boolean adicionarNovo(E valor) throws SQLException {
		valor.validate();

		valor.setDataBase(DataBaseManager.getDataBaseManager().getPropriedade("nome.banco.de.dados"));
		
		int numLinhas = -1;
		// getInsertSQL is evaluated before getParametrosSQL, which returns that statement's values
		// and then clears them.
		numLinhas = DataBaseManager.getDataBaseManager().executarAtualizacao(valor.getInsertSQL(), valor.getParametrosSQL());
		
		try {
			// getBy fires a selected event of its own before the added event below.
			E atual = this.getBy(valor);
			this.fireAdicionandoNovo(atual);
		} catch (SQLException ex){
			this.fireAdicionandoNovo(valor);
		}
		
		return numLinhas > 0;
	}

	/**
	 * The deleted event fires even when no row matched; the result tells whether any row was
	 * removed.
	 */
	public synchronized boolean deletar(E valor) throws SQLException {

		valor.setDataBase(DataBaseManager.getDataBaseManager().getPropriedade("nome.banco.de.dados"));
		
		int numLinhas = -1;
		numLinhas = DataBaseManager.getDataBaseManager().executarAtualizacao(valor.getDeleteSQL(), valor.getParametrosSQL());
		this.fireDeletando(valor);
		return numLinhas > 0;
	}

	public synchronized boolean atualizar(E valor) throws SQLException {
		valor.validate();

		valor.setDataBase(DataBaseManager.getDataBaseManager().getPropriedade("nome.banco.de.dados"));
		
		int numLinhas = -1;
		// The updated event fires however many rows changed, zero included.
		numLinhas = DataBaseManager.getDataBaseManager().executarAtualizacao(valor.getUpdateSQL(), valor.getParametrosSQL());
		
		this.fireAtualizando(valor);
		return numLinhas > 0;
	}

	public boolean isAdicionandoNovo() {
		return adicionandoNovo;
	}

	public void setAdicionandoNovo(boolean adicionandoNovo) {
		this.adicionandoNovo = adicionandoNovo;
	}

	/**
	 * Releases a result set returned by filterBy, getAll or executarSQL.
	 */
	public synchronized void freeResource(ResultSet rs) throws SQLException {
		DataBaseManager.getDataBaseManager().fecharConexao(rs);
	}

	/**
	 * Lets subclasses run their own SQL, which getSQL extends with the object's filter and
	 * ordering when asked. The instance must be an AbstractPersistentObject, or the cast fails.
	 */
	protected synchronized ResultSet executarSQL(E instance, String comando, boolean incluirFiltro, boolean incluirOrdenacao) throws SQLException {
		instance.setDataBase(DataBaseManager.getDataBaseManager().getPropriedade("nome.banco.de.dados"));
		
		// The check is case-insensitive but literal, so "SELECT ..." returns an open result set
		// the caller must free, while " select" with a leading space runs as an update and returns
		// null.
		if (comando.toLowerCase().startsWith("select")) {
			return DataBaseManager.getDataBaseManager().executarConsulta(((AbstractPersistentObject) instance).getSQL(comando, incluirFiltro, incluirOrdenacao),
							instance.getParametrosSQL());
		} else {
			DataBaseManager.getDataBaseManager().executarAtualizacao(((AbstractPersistentObject) instance).getSQL(comando, incluirFiltro, incluirOrdenacao),
					instance.getParametrosSQL());
			return null;
		}
	}

	public void addControllerListener(ControllerListener listener) {
		// A listener added here reaches every controller that shares this list.
		getListeners().add(ControllerListener.class, listener);
	}

	public void removeControllerListener(ControllerListener listener) {
		getListeners().remove(ControllerListener.class, listener);
	}

	/**
	 * Each fire method builds one event and passes it to the listeners in the order they were
	 * added.
	 */
	private void fireAdicionandoNovo(E value) {
		EventListener[] listenerList = getListeners().getListeners(ControllerListener.class);
		ControllerEvent<E> evt = new ControllerEvent<E>(value);
		for (int i = 0; i < listenerList.length; i++) {
			((ControllerListener) listenerList[i]).adicionadoNovo(evt);
		}
	}

	private void fireAtualizando(E value) {
		EventListener[] listenerList = getListeners().getListeners(ControllerListener.class);
		ControllerEvent<E> evt = new ControllerEvent<E>(value);
		for (int i = 0; i < listenerList.length; i++) {
			((ControllerListener) listenerList[i]).atualizado(evt);
		}
	}

	private void fireDeletando(E value) {
		EventListener[] listenerList = getListeners().getListeners(ControllerListener.class);
		ControllerEvent<E> evt = new ControllerEvent<E>(value);
		for (int i = 0; i < listenerList.length; i++) {
			((ControllerListener) listenerList[i]).deletado(evt);
		}
	}

	private void fireFiltrando(E value) {
		EventListener[] listenerList = getListeners().getListeners(ControllerListener.class);
		ControllerEvent<E> evt = new ControllerEvent<E>(value);
		for (int i = 0; i < listenerList.length; i++) {
			((ControllerListener) listenerList[i]).filtrado(evt);
		}
	}

	private void fireSelecionando(E value) {
		EventListener[] listenerList = getListeners().getListeners(ControllerListener.class);
		ControllerEvent<E> evt = new ControllerEvent<E>(value);
		for (int i = 0; i < listenerList.length; i++) {
			((ControllerListener) listenerList[i]).selecionado(evt);
		}
	}
}
