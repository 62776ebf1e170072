package br.com.privaria.security;

import br.com.privaria.db.Coluna;
import br.com.privaria.db.Table;

import java.sql.SQLException;

/**
 * Links a user's Id to the Id of an access that user has.
 */
@Table(name="AcessoDoUsuario")
public class AcessoDoUsuario extends BasicAccessDataObject {

	@Coluna(isPk = false, nome = "IdUsuario", readMethodName = "getIdUsuario", writeMethodName = "setIdUsuario")
	private Integer idUsuario = null;

	@Coluna(isPk = false, nome = "IdAcesso", readMethodName = "getIdAcesso", writeMethodName = "setIdAcesso")
	private Integer idAcesso = null;

	public void validate() throws SQLException {
	}

	public String getAsString(int tipo) {
		return idUsuario + " - " + idAcesso;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public Integer getIdAcesso() {
		return idAcesso;
	}

	public void setIdAcesso(Integer idAcesso) {
		this.idAcesso = idAcesso;
	}
}
