/*
 * Exercises the Acesso controller from ControllerProvider against the temporary HSQLDB that
 * BancoTemporario sets up. The tests cover adding, reading, updating, filtering and deleting rows,
 * ordering, extra SQL conditions and deleting by filled fields. Each test starts from the freshly
 * loaded schema, so rows written by gravar exist only within that test. Listener events are
 * captured in order to pin down which controller calls fire which events.
 */
package br.com.privaria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.privaria.controllers.AcessoController;
import br.com.privaria.security.Acesso;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AcessoControllerTest extends BancoTemporario {

	/**
	 * Asks the provider by name on every call instead of keeping a field, so each call goes
	 * through the same lookup.
	 */
	private Controller<Acesso> controller() throws ControllerCreationException {
		return ControllerProvider.getControllerProvider().getController("Acesso");
	}

	/**
	 * Inserts the object and then reads it back by name, because the Id is wanted and the returned
	 * row carries it; the first match is taken, so names must be unique within a test.
	 */
	private Acesso gravar(String nome, Integer superTipo) throws Exception {
		Acesso a = new Acesso(nome);
		a.setSuperTipo(superTipo);
		controller().adicionarNovo(a);
		return controller().getAllBy(new Acesso(nome)).get(0);
	}

	private List<String> nomes(ResultSet rs) throws Exception {
		List<String> nomes = new ArrayList<String>();
		// beforeFirst rewinds the cursor so every row is read even if the result set was already
		// advanced; this needs a scrollable result set.
		rs.beforeFirst();
		while (rs.next()) {
			nomes.add(rs.getString("Nome"));
		}
		return nomes;
	}

	@Test
	public void guardaLeAtualizaEApagaAcessos() throws Exception {
		Controller<Acesso> c = controller();
		assertTrue(c instanceof AcessoController);
		final List<String> eventos = new ArrayList<String>();
		ControllerListener<Acesso> ouvinte = new ControllerListener<Acesso>() {
			public void adicionadoNovo(ControllerEvent<Acesso> e) {
				eventos.add("novo " + e.getPersistentObject().getNome() + " " + (e.getPersistentObject().getId() != null));
			}

			public void atualizado(ControllerEvent<Acesso> e) {
				eventos.add("atualizado " + e.getPersistentObject().getNome());
			}

			public void deletado(ControllerEvent<Acesso> e) {
				eventos.add("deletado " + e.getPersistentObject().getNome());
			}

			public void selecionado(ControllerEvent<Acesso> e) {
				eventos.add("selecionado");
			}

			public void filtrado(ControllerEvent<Acesso> e) {
				eventos.add("filtrado");
			}
		};
		// Removing the listener in finally keeps it from getting events from later calls on the
		// same controller when an assertion fails.
		c.addControllerListener(ouvinte);
		try {
			assertTrue(c.adicionarNovo(new Acesso("Cadastro")));
			// The % acts as a pattern here, so Cad% matches Cadastro.
			Acesso guardado = c.getAllBy(new Acesso("Cad%")).get(0);
			assertEquals("Cadastro", guardado.getNome());

			// An object with only the Id set is enough for getBy to find the row.
			Acesso chave = new Acesso();
			chave.setId(guardado.getId());
			assertEquals("Cadastro", c.getBy(chave).getNome());

			guardado.setNome("Cadastros");
			assertTrue(c.atualizar(guardado));
			// filterBy returns an open ResultSet, which is handed back through freeResource once
			// it has been read.
			ResultSet rs = c.filterBy(null, new Acesso("Cadastros"));
			assertEquals(List.of("Cadastros"), nomes(rs));
			c.freeResource(rs);

			assertTrue(c.deletar(guardado));
			assertTrue(c.getAllBy(new Acesso()).isEmpty());
			// Traced against the calls: adicionarNovo gives selecionado and then novo, whose
			// object already has its Id; getAllBy and getBy each give selecionado; atualizar,
			// filterBy and deletar give their own events; the last getAllBy gives the final
			// selecionado.
			assertEquals(List.of("selecionado", "novo Cadastro true", "selecionado", "selecionado", "atualizado Cadastros", "filtrado",
					"deletado Cadastros", "selecionado"), eventos);
		} finally {
			c.removeControllerListener(ouvinte);
		}
	}

	@Test
	public void ordenaPorColunaEInverteNaSegundaVez() throws Exception {
		// The SuperTipo values run against name order (B 1, A 2, C 3), so the result shows whether
		// sorting really used SuperTipo.
		gravar("B", 1);
		gravar("A", 2);
		gravar("C", 3);
		Acesso filtro = new Acesso();
		// The same column is set again before the second query; the expected lists show C, A, B
		// first (SuperTipo descending) and B, A, C after, so repeating the column flips its
		// direction.
		filtro.setOrderBy(new String[] { "SuperTipo" });
		List<String> primeira = nomes(controller().getAll(null, filtro));
		filtro.setOrderBy(new String[] { "SuperTipo" });
		List<String> segunda = nomes(controller().getAll(null, filtro));
		assertEquals(List.of("C", "A", "B"), primeira);
		assertEquals(List.of("B", "A", "C"), segunda);
	}

	@Test
	public void condicoesExtrasRestringemComParametros() throws Exception {
		Acesso raiz = gravar("Raiz", null);
		gravar("Filho", raiz.getId());
		gravar("Neto", raiz.getId() + 5);
		Acesso filtro = new Acesso();
		filtro.setOrderBy(new String[] { "Nome" });
		filtro.setOrderBy(new String[] { "Nome" });
		// IGUAL keeps only Filho, whose SuperTipo is Raiz's Id; IGUAL is removed before MAIOR is
		// added, because no row could satisfy both.
		CondicaoSQL<Integer> igual = new CondicaoSQL<Integer>("SuperTipo", raiz.getId(), CondicaoSQL.Condicao.IGUAL);
		filtro.addCondicaoExtra(igual);
		assertEquals(List.of("Filho"), nomes(controller().getAll(null, filtro)));
		filtro.removeCondicaoExtra(igual);
		filtro.addCondicaoExtra(new CondicaoSQL<Integer>("SuperTipo", raiz.getId(), CondicaoSQL.Condicao.MAIOR));
		assertEquals(List.of("Neto"), nomes(controller().getAll(null, filtro)));

		filtro = new Acesso();
		// If Raiz's Id is 1, the bounds are 0 and 2: Filho (1) falls inside, Neto (6) falls
		// outside and Raiz (null) never matches; the MENOR condition on Id is combined with it.
		filtro.addCondicaoExtra(new CondicaoSQL<Integer>("SuperTipo", raiz.getId() - 1, raiz.getId() + 1, CondicaoSQL.Condicao.BETWEEN));
		filtro.addCondicaoExtra(new CondicaoSQL<Integer>("Id", raiz.getId() + 100, CondicaoSQL.Condicao.MENOR));
		assertEquals(List.of("Filho"), nomes(controller().getAll(null, filtro)));

		filtro = new Acesso();
		// IS_NULL takes no value; Raiz is the only row written with a null SuperTipo.
		filtro.addCondicaoExtra(new CondicaoSQL<Integer>("SuperTipo", CondicaoSQL.Condicao.IS_NULL));
		assertEquals(List.of("Raiz"), nomes(controller().getAll(null, filtro)));

		Acesso novo = new Acesso("Novo");
		novo.setSuperTipo(raiz.getId());
		// The extra condition on the object being inserted must not change the stored value: the
		// row keeps Raiz's Id, not 99.
		novo.addCondicaoExtra(new CondicaoSQL<Integer>("SuperTipo", 99, CondicaoSQL.Condicao.IGUAL));
		controller().adicionarNovo(novo);
		assertEquals(raiz.getId(), controller().getAllBy(new Acesso("Novo")).get(0).getSuperTipo());
	}

	@Test
	public void controladorDesconhecidoFalha() {
		try {
			// The cause must be set, so the underlying error is kept along with the message.
			ControllerProvider.getControllerProvider().getController("Inexistente");
			fail();
		} catch (ControllerCreationException e) {
			assertNotNull(e.getCause());
		}
	}

	@Test
	public void deletarSemChaveUsaOsCamposPreenchidos() throws Exception {
		gravar("Um", 7);
		gravar("Dois", 7);
		gravar("Tres", 8);
		// With no key set, deletar matches on the filled SuperTipo, so Um and Dois go and Tres
		// stays; the second call finds no row and returns false.
		Acesso filtro = new Acesso();
		filtro.setSuperTipo(7);
		assertTrue(controller().deletar(filtro));
		assertEquals(1, controller().getAllBy(new Acesso()).size());
		assertFalse(controller().deletar(filtro));
	}
}
