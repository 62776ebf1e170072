/*
 * Checks that each messages class reads its own bundle and that a missing key comes back wrapped
 * in exclamation marks, with no exception thrown. The second test shows that bundles follow the
 * current default locale, so changing the locale takes effect on the next getMessages call.
 */
package br.com.privaria.localization;

import static org.junit.Assert.assertEquals;

import br.com.privaria.beans.BeansMessages;
import br.com.privaria.beans.PaginadorDeTabelaMessages;
import br.com.privaria.beans.aplicativos.PainelBotoesMessages;
import br.com.privaria.beans.table.ConfiguravelTableCellRendererMessages;
import br.com.privaria.builder.menu.MenuBuilderMessages;
import br.com.privaria.builder.toolbar.ToolBarBuilderMessages;

import java.util.Locale;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void cadaMensageiroLeSeuBundle() {
		assertEquals("< INSERT NEW >", PaginadorDeTabelaMessages.getMessages().getString("INSERT_NEW"));
		assertEquals("N", PainelBotoesMessages.getMessages().getString("NovoMnemonic"));
		assertEquals("Sim", ConfiguravelTableCellRendererMessages.getMessages().getString("sim"));
		assertEquals("Abrir", MenuBuilderMessages.getMessages().getString("Abrir"));
		assertEquals("Novo registro", ToolBarBuilderMessages.getMessages().getString("NovoDica"));
		// naoExiste is a missing key, and it comes back as !naoExiste! with no exception.
		assertEquals("!naoExiste!", BeansMessages.getMessages().getString("naoExiste"));
	}

	@Test
	public void trocaDeIdiomaValeNaProximaLeitura() {
		// The default locale is changed between two reads of the same key to show that the next
		// read follows it.
		Locale.setDefault(new Locale("pt", "BR"));
		assertEquals("Carregando...", BeansMessages.getMessages().getString("loading"));
		Locale.setDefault(new Locale("es"));
		assertEquals("Cargando...", BeansMessages.getMessages().getString("loading"));
	}
}
