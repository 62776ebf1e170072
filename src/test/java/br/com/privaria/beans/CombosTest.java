package br.com.privaria.beans;

import static org.junit.Assert.assertEquals;

import br.com.privaria.security.Acesso;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CombosTest {

	private JLabel render(javax.swing.ListCellRenderer r, Object valor) {
		return (JLabel) r.getListCellRendererComponent(new JList(), valor, 0, false, false);
	}

	@Test
	public void rendererDoDBComboBox() {
		DBComboBoxRenderer r = new DBComboBoxRenderer();
		JLabel registro = render(r, new Acesso("Cadastros"));
		assertEquals("Cadastros", registro.getText());
		assertEquals("Cadastros", registro.getToolTipText());
		JLabel inserir = render(r, DBComboBoxModel.INSERT_NEW);
		assertEquals(Color.RED, inserir.getForeground());
		assertEquals(PaginadorDeTabelaMessages.getMessages().getString("INSERT_NEW_TOOLTIP"), inserir.getToolTipText());
		assertEquals(Color.BLACK, render(r, new Acesso("X")).getForeground());
	}

	@Test
	public void rendererDeMapaJuntaOsValores() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("codigo", 7);
		m.put("nome", "Caixa");
		assertEquals("7 - Caixa", render(new ComboBoxMapRenderer(new String[] { "codigo", "nome" }), m).getText());
		m.remove("codigo");
		assertEquals(" - Caixa", render(new ComboBoxMapRenderer(new String[] { "codigo", "nome" }), m).getText());
		assertEquals("", render(new ComboBoxMapRenderer("nome"), "texto").getText());
	}

	@Test
	public void editorDeIdiomasMostraOsNomes() {
		ArrayList<Locale> locais = new ArrayList<Locale>(List.of(new Locale("pt", "BR"), Locale.US, Locale.UK));
		LanguageEditor editor = new LanguageEditor(locais);
		assertEquals(2, editor.getItemCount());
		assertEquals("en", editor.getItemAt(0));
		assertEquals("pt", editor.getItemAt(1));
		assertEquals(new Locale("pt").getDisplayLanguage(), render(editor.getRenderer(), "pt").getText());
		assertEquals("xx", render(editor.getRenderer(), "xx").getText());
	}

	@Test
	public void modeloPreguicosoMostraCarregandoAntes() throws Exception {
		final CountDownLatch liberar = new CountDownLatch(1);
		final CountDownLatch pronto = new CountDownLatch(1);
		LazyComboBoxModel m = new LazyComboBoxModel() {
			public void carregarDados() {
				try {
					liberar.await();
				} catch (InterruptedException e) {
					return;
				}
				addElement("Caixa");
				pronto.countDown();
			}
		};
		assertEquals(BeansMessages.getMessages().getString("loading"), m.getElementAt(0));
		assertEquals(1, m.getSize());
		liberar.countDown();
		pronto.await(5, TimeUnit.SECONDS);
		assertEquals("Caixa", m.getElementAt(1));
	}

	@Test
	public void modeloPreguicosoCarregaDepoisDoConstrutorDaSubclasse() throws Exception {
		final CountDownLatch pronto = new CountDownLatch(1);
		final LazyComboBoxModel[] m = new LazyComboBoxModel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				m[0] = new LazyComboBoxModel() {
					private final String nome = devagar("Caixa");

					public void carregarDados() {
						addElement(nome);
						pronto.countDown();
					}
				};
			}
		});
		pronto.await(5, TimeUnit.SECONDS);
		assertEquals("Caixa", m[0].getElementAt(1));
	}

	private static String devagar(String valor) {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return valor;
	}
}
