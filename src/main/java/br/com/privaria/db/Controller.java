package br.com.privaria.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Cada Controller de um PersistentObject vai cuidar das operações de Add, Update, Delete 
 *
 * @param <T> extends PersistentObject
 */
public interface Controller<T extends PersistentObject> 
{
	/**
	 * Seleciona todas as linhas de uma determinada tabela
	 * Se conteudo for preenchido, vai condicionar a busca
	 * de acordo com as colunas preenchidas em conteudo
	 * return a ResultSet with all rows with conteudo properties != null
	 * @param rs
	 * @param conteudo
	 */
	public abstract ResultSet getAll(ResultSet rs, T conteudo);

	/**
	 * This method will return Collection of all rows in table with conteudo properties != null
	 * if conteudo == null return all records in Table 
	 * @param conteudo
	 */
	public abstract ArrayList<T> getAllBy(T conteudo) throws SQLException;
	
	/**
	  Retorna o registro da tabela que contenha a PK em conteudo
	*/
	public abstract T getBy(T conteudo) throws SQLException;

	/**
	 * Seleciona todas as linhas de uma determinada tabela
	 * Se conteudo for preenchido, vai condicionar a busca
	 * de acordo com as colunas preenchidas em conteudo
	 * vai fazer a busca no resultset especificado  
	 * return a ResultSet with all rows with conteudo properties != null
	 */
	public abstract ResultSet filterBy(ResultSet rs, T conteudo) throws SQLException;

	/**
	 * Adicionar o conteudo como um novo registro na tabela
	 */
	public abstract boolean adicionarNovo(T conteudo) throws SQLException;

	/**
	  Deletar todas as linhas na tabela que contenha a PK em conteudo
	*/
	public abstract boolean deletar(T conteudo) throws SQLException;

	/**
	  Atualiza todas as linhas na tabela que contenha a PK em conteudo
	*/
	public abstract boolean atualizar(T conteudo) throws SQLException;

	/**
	 * This method free the result Set to be reused.
	 * Must be called after getAll method
	 *  when it's end filtering.
	 */
	public abstract void freeResource(ResultSet rs) throws SQLException;

	/**
	 * @return the adicionandoNovo
	 */
	public abstract boolean isAdicionandoNovo();

	/**
	 * @param adicionandoNovo the adicionandoNovo to set
	 */
	public abstract void setAdicionandoNovo(boolean adicionandoNovo);

	/**
	 * @param listener the listener to add
	 */
	public abstract void addControllerListener(ControllerListener listener);

	/**
	 * @param listener the listener to remove
	 */
	public abstract void removeControllerListener(ControllerListener listener);
}
