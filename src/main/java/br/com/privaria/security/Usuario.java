/*
 * Data object for the Usuario table, whose Nome, Senha and Descricao columns are bound through
 * Coluna annotations to the named accessors. A password can be set in two ways. setSenha turns
 * plain text into the stored numeric string, while setSenhaCriptografada stores its argument
 * unchanged. getSenha returns the stored form.
 */
package br.com.privaria.security;

import br.com.privaria.db.Coluna;
import br.com.privaria.db.Table;

import java.sql.SQLException;

@Table(name="Usuario")
public class Usuario extends BasicAccessDataObject {

	@Coluna(isPk = false, nome = "Nome", readMethodName = "getNome", writeMethodName = "setNome")
	private String persistentNome = null;

	// Loaded through setSenhaCriptografada, so a stored password is not encoded twice.
	@Coluna(isPk = false, nome = "Senha", readMethodName = "getSenha", writeMethodName = "setSenhaCriptografada")
	private String persistentSenha = null;

	@Coluna(isPk = false, nome = "Descricao", readMethodName = "getDescricao", writeMethodName = "setDescricao")
	private String persistentDescricao = null;

	public Usuario() {
	}

	public Usuario(String nome) {
		this.setNome(nome);
	}

	public void validate() throws SQLException {
	}

	/**
	 * The tipo argument is ignored and the name is returned; validate above makes no checks.
	 */
	public String getAsString(int tipo) {
		return getNome();
	}

	public String getNome() {
		return persistentNome;
	}

	public void setNome(String nome) {
		this.persistentNome = nome;
	}

	public String getDescricao() {
		return persistentDescricao;
	}

	public void setDescricao(String persistentDescricao) {
		this.persistentDescricao = persistentDescricao;
	}

	public String getSenha() {
		return persistentSenha;
	}

	/**
	 * Each char is widened to int before the shift, and the results are appended in decimal with
	 * no separator. For "ab", 97<<2 = 388 and 98<<2 = 392, which gives "388392". An empty password
	 * stores an empty string, and a null one throws NullPointerException.
	 */
	public void setSenha(String senha) {
		// Cada caractere e deslocado pelo tamanho da senha e concatenado como numero
		String senhaCriptografada = "";
		for (int i = 0; i < senha.length(); i++) {
			senhaCriptografada += senha.charAt(i) << senha.length();
		}
		this.persistentSenha = senhaCriptografada;
	}

	public void setSenhaCriptografada(String senhaCriptografada) {
		this.persistentSenha = senhaCriptografada;
	}

}
