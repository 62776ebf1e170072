package br.com.privaria.security;

import java.sql.SQLException;

public class Usuario extends BasicAccessDataObject {

	private String persistentNome = null;

	private String persistentSenha = null;

	private String persistentDescricao = null;

	public Usuario() {
	}

	public Usuario(String nome) {
		this.setNome(nome);
	}

	public void validate() throws SQLException {
	}

	public String getAsString(int tipo) {
		return null;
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

	public void setSenha(String senha) {
		// Cada caractere e deslocado pelo tamanho da senha e concatenado como numero
		String senhaCriptografada = "";
		for (int i = 0; i < senha.length(); i++) {
			senhaCriptografada += senha.charAt(i) << senha.length();
		}
		this.persistentSenha = senhaCriptografada;
	}

}
