/*
 * Tests three application helpers. One is a recent-files list that persists in a folder, one is
 * the button panel of a record form that enables and disables its buttons by state, and one is an
 * icon factory that loads, sizes and caches icons. TemporaryFolder gives each test a fresh
 * directory, so a saved list never carries over from another run.
 */
package br.com.privaria.beans.aplicativos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AplicativosTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void arquivosRecentesGuardaNoveSemRepetir() throws Exception {
		ArquivosRecentes recentes = new ArquivosRecentes(pasta.getRoot().getPath());
		for (int i = 1; i <= 10; i++) {
			// Ten distinct names overflow the nine-entry limit, so arquivo1 is dropped and
			// arquivo2 becomes element 0.
			recentes.add("arquivo" + i);
		}
		// Re-adding a name already listed keeps the count at nine instead of storing it twice.
		recentes.add("arquivo5");
		assertEquals(9, recentes.toArray().length);
		assertEquals("arquivo2", recentes.toArray()[0]);
		assertTrue(recentes.remove("arquivo2"));

		// A second instance on the same folder reads what the first saved, including the removal.
		ArquivosRecentes lidos = new ArquivosRecentes(pasta.getRoot().getPath());
		assertArrayEquals(recentes.toArray(), lidos.toArray());
		lidos.clear();
		// clear is persisted too, so a third instance reads an empty list.
		assertEquals(0, new ArquivosRecentes(pasta.getRoot().getPath()).toArray().length);
	}

	/**
	 * Buttons are matched by action command, and every child of the panel is cast to JButton.
	 */
	private JButton botao(PainelBotoes p, String comando) {
		for (Component c : p.getComponents()) {
			if (((JButton) c).getActionCommand().equals(comando)) {
				return (JButton) c;
			}
		}
		return null;
	}

	private boolean habilitado(PainelBotoes p, String comando) {
		return botao(p, comando).isEnabled();
	}

	@Test
	public void painelDeBotoesAlternaOsEstados() {
		PainelBotoes p = new PainelBotoes();
		final List<String> ouvidos = new ArrayList<String>();
		// The listener is registered for the Limpar command.
		p.addActionListener("Limpar", e -> ouvidos.add("limpar"));
		assertFalse(habilitado(p, "Salvar"));

		// Novo enables Salvar and Excluir and disables Novo, Pesquisar and Filtrar, without firing
		// Limpar.
		botao(p, "Novo").doClick();
		assertTrue(habilitado(p, "Salvar") && habilitado(p, "Excluir"));
		assertFalse(habilitado(p, "Novo") || habilitado(p, "Pesquisar") || habilitado(p, "Filtrar"));
		assertTrue(ouvidos.isEmpty());

		// With the error flag set, Salvar does not fire Limpar, though Novo is enabled again.
		p.setOcorreuErro(true);
		botao(p, "Salvar").doClick();
		assertTrue(ouvidos.isEmpty());
		assertTrue(habilitado(p, "Novo"));

		botao(p, "Novo").doClick();
		// Excluir fires the Limpar listener exactly once and returns the panel to its idle state.
		botao(p, "Excluir").doClick();
		assertEquals(List.of("limpar"), ouvidos);
		assertTrue(habilitado(p, "Novo") && !habilitado(p, "Salvar"));

		// Turning a command off hides its button rather than only disabling it.
		p.setEnableCommand("Filtrar", false);
		assertFalse(botao(p, "Filtrar").isVisible());

		JButton extra = new JButton("Extra");
		extra.setActionCommand("Extra");
		p.add(extra);
		// add appends the extra button after the panel's own buttons.
		assertSame(extra, p.getComponent(p.getComponentCount() - 1));
	}

	@Test
	public void fabricaDeIcones() {
		IconeFactory f = IconeFactory.getIconeFactory();
		// The small and medium sizes are 18 and 23 pixels wide, and a tamanho= prefix on a path
		// picks the same sizes.
		assertEquals(18, f.getImageIcon(IconeFactory.NOVO_PEQUENA).getIconWidth());
		assertEquals(23, f.getImageIcon(IconeFactory.NOVO_MEDIA).getIconWidth());
		ImageIcon escalado = f.getScaledImage("/icones/48x48/kfind.png", 30);
		assertEquals(30, escalado.getIconWidth());
		// The same path and size return the same cached icon instance.
		assertSame(escalado, f.getScaledImage("/icones/48x48/kfind.png", 30));
		assertEquals(23, f.getImageIcon("tamanho=media;/icones/48x48/kfind.png").getIconWidth());
		assertEquals(18, f.getImageIcon("tamanho=pequena;/icones/48x48/kfind.png").getIconWidth());
		// Loading the original first does not stop a later scaling to 20 pixels.
		f.getImageIcon("/icones/32x32/fileopen.png");
		assertEquals(20, f.getScaledImage("/icones/32x32/fileopen.png", 20).getIconWidth());
	}
}
