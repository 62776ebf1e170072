/*
 * Data object for the Acesso table. Its Nome and SuperTipo columns are bound through Coluna
 * annotations to the getter and setter each one names, and neither column is marked as primary
 * key.
 */
package br.com.privaria.security;

import br.com.privaria.db.Coluna;
import br.com.privaria.db.Table;

import java.sql.SQLException;

@Table(name="Acesso")
public class Acesso extends BasicAccessDataObject {

	@Coluna(isPk = false, nome = "Nome", readMethodName = "getNome", writeMethodName = "setNome")
	private String nome = null;

	@Coluna(isPk = false, nome = "SuperTipo", readMethodName = "getSuperTipo", writeMethodName = "setSuperTipo")
	private Integer superTipo = null;

	public Acesso() {
	}

	public Acesso(String nome) {
		this.setNome(nome);
	}

	/**
	 * Makes no checks and never throws.
	 */
	public void validate() throws SQLException {
	}

	/**
	 * The tipo argument is ignored; the name is returned and may be null.
	 */
	public String getAsString(int tipo) {
		return getNome();
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Integer getSuperTipo() {
		return superTipo;
	}

	public void setSuperTipo(Integer superTipo) {
		this.superTipo = superTipo;
	}

}
