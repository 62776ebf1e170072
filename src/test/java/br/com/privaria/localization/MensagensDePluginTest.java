/*
 * Checks that message bundles pick up properties from a plugin jar in the working folder. A
 * Spanish Paginador file comes from the jar, and a new key from the jar's Menus file joins the
 * existing bundle while the bundle's own keys stay readable.
 */
package br.com.privaria.localization;

import static org.junit.Assert.assertEquals;

import br.com.privaria.beans.PaginadorDeTabelaMessages;
import br.com.privaria.builder.menu.MenuBuilderMessages;
import br.com.privaria.plugin.core.PastaDeTrabalho;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class MensagensDePluginTest {

	@BeforeClass
	public static void montarPasta() throws Exception {
		PastaDeTrabalho p = new PastaDeTrabalho();
		Map<String, byte[]> idiomas = new HashMap<String, byte[]>();
		idiomas.put("internationalization/Paginador_es.properties", "INSERT_NEW=< INSERTAR NUEVO >\n".getBytes());
		idiomas.put("internationalization/Menus.properties", "Relatorios=Relatorios do plugin\n".getBytes());
		p.zip("plugins/idiomas/idiomas.jar", idiomas);
	}

	@Test
	public void idiomaEChavesNovasVemDoJarDoPlugin() {
		Locale.setDefault(new Locale("es"));
		assertEquals("< INSERTAR NUEVO >", PaginadorDeTabelaMessages.getMessages().getString("INSERT_NEW"));
		assertEquals("Relatorios do plugin", MenuBuilderMessages.getMessages().getString("Relatorios"));
		// Abrir is not in the plugin's Menus file, so its value must still come from the existing
		// bundle.
		assertEquals("Abrir", MenuBuilderMessages.getMessages().getString("Abrir"));
	}
}
