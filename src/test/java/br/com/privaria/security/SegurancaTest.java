/*
 * Runs the security entities through the generic Controller obtained by entity name, on the
 * database that BancoTemporario sets up. The first test checks that a user's password is encoded
 * when set and not encoded again on insert, read or update. The second checks that an access can
 * have a parent and that a user-access link stores and filters by both ids.
 */
package br.com.privaria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import br.com.privaria.db.BancoTemporario;
import br.com.privaria.db.Controller;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.db.PersistentObject;

import org.junit.Test;

public class SegurancaTest extends BancoTemporario {

	/**
	 * Looks up the controller by entity name; the type parameter is inferred from the variable it
	 * is assigned to.
	 */
	private <T extends PersistentObject> Controller<T> controller(String nome) throws Exception {
		return ControllerProvider.getControllerProvider().getController(nome);
	}

	@Test
	public void senhaDoUsuarioECodificadaUmaSoVez() throws Exception {
		Controller<Usuario> usuarios = controller("Usuario");
		Usuario u = new Usuario("maria");
		// setSenha encodes right away, so the stored value differs from "abc" before any database
		// work.
		u.setSenha("abc");
		u.setDescricao("Caixa");
		String codificada = u.getSenha();
		assertNotEquals("abc", codificada);
		usuarios.adicionarNovo(u);

		Usuario lido = usuarios.getAllBy(new Usuario("maria")).get(0);
		assertEquals(codificada, lido.getSenha());
		assertEquals("Caixa", lido.getDescricao());
		assertEquals("maria", lido.getAsString(PersistentObject.CURTO));

		// Updating without touching the password must keep the same encoded value, so it is never
		// encoded twice.
		usuarios.atualizar(lido);
		Usuario chave = new Usuario();
		chave.setId(lido.getId());
		assertEquals(codificada, usuarios.getBy(chave).getSenha());
	}

	@Test
	public void acessosComPaiELigadosAoUsuario() throws Exception {
		Controller<Acesso> acessos = controller("Acesso");
		acessos.adicionarNovo(new Acesso("Cadastros"));
		Acesso pai = acessos.getAllBy(new Acesso("Cadastros")).get(0);
		Acesso filho = new Acesso("Clientes");
		// The parent link is the parent's generated id, so the parent must be saved and read back
		// first.
		filho.setSuperTipo(pai.getId());
		acessos.adicionarNovo(filho);
		filho = acessos.getAllBy(new Acesso("Clientes")).get(0);
		assertEquals(pai.getId(), filho.getSuperTipo());
		assertEquals("Clientes", filho.getAsString(PersistentObject.CURTO));

		Controller<Usuario> usuarios = controller("Usuario");
		usuarios.adicionarNovo(new Usuario("joao"));
		Usuario joao = usuarios.getAllBy(new Usuario("joao")).get(0);

		Controller<AcessoDoUsuario> ligacoes = controller("AcessoDoUsuario");
		AcessoDoUsuario ligacao = new AcessoDoUsuario();
		ligacao.setIdUsuario(joao.getId());
		ligacao.setIdAcesso(filho.getId());
		ligacoes.adicionarNovo(ligacao);
		// A filter object with only the user id set selects that user's links.
		AcessoDoUsuario filtro = new AcessoDoUsuario();
		filtro.setIdUsuario(joao.getId());
		AcessoDoUsuario lida = ligacoes.getAllBy(filtro).get(0);
		assertEquals(filho.getId(), lida.getIdAcesso());
	}
}
