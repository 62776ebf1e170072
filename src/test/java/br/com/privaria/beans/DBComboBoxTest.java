package br.com.privaria.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.privaria.beans.event.ActionsListenerWithControllerListener;
import br.com.privaria.db.BancoTemporario;
import br.com.privaria.db.Controller;
import br.com.privaria.db.ControllerListener;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.security.Acesso;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class DBComboBoxTest extends BancoTemporario {

	private Controller<Acesso> acessos;

	@Before
	public void gravar() throws Exception {
		acessos = ControllerProvider.getControllerProvider().getController("Acesso");
		for (String nome : new String[] { "Relatorios", "Cadastros", "Consultas" }) {
			acessos.adicionarNovo(new Acesso(nome));
		}
	}

	private String nome(DBComboBox combo, int i) {
		return ((Acesso) combo.getModel().getElementAt(i)).getNome();
	}

	@Test
	public void listaVazioInserirNovoEOsRegistrosPorNome() throws Exception {
		DBComboBox combo = new DBComboBox(new Acesso());
		assertEquals(5, combo.getModel().getSize());
		assertNull(combo.getModel().getElementAt(0));
		assertEquals(DBComboBoxModel.INSERT_NEW, combo.getModel().getElementAt(1));
		assertEquals("Cadastros", nome(combo, 2));
		assertEquals("Relatorios", nome(combo, 4));

		combo.setSelectedItem("Consultas", "Nome");
		assertEquals(3, combo.getSelectedIndex());

		acessos.adicionarNovo(new Acesso("Ajuda"));
		assertEquals(6, combo.getModel().getSize());
		assertEquals("Ajuda", nome(combo, 2));
	}

	@Test
	public void selecionarDepoisDeInserirNovoOuDeColunaNula() throws Exception {
		DBComboBoxModel m = new DBComboBoxModel(new Acesso());
		m.loadDados();
		m.setSelectedIndex(1);
		m.setSelectedItem(new Acesso("Outro"));
		assertEquals(-1, m.getSelectedIndex());
		m.setSelectedIndex(1);
		m.setSelectedItem("Consultas", "Nome");
		assertEquals(3, m.getSelectedIndex());
		m.setSelectedItem("Consultas", "SemEssaColuna");
		assertEquals(-1, m.getSelectedIndex());
	}

	@Test
	public void digitarSelecionaOPrimeiroQueComeca() {
		DBComboBox combo = new DBComboBox(new Acesso());
		JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
		KeyEvent tecla = new KeyEvent(editor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_C, 'c');
		for (KeyListener l : editor.getKeyListeners()) {
			l.keyReleased(tecla);
		}
		assertEquals(2, combo.getSelectedIndex());
		assertEquals("Cadastros", editor.getText());
		assertEquals("adastros", editor.getSelectedText());
	}

	@Test
	public void inserirNovoSemOuvinteAvisaQueNaoHaSuporte() throws Exception {
		final DBComboBox combo = new DBComboBox(new Acesso());
		FechadorDeAviso fechador = new FechadorDeAviso();
		combo.setSelectedIndex(1);
		fechador.join(5000);
		assertEquals(List.of(PaginadorDeTabelaMessages.getMessages().getString("OperationNotSupported")), fechador.mensagens);
	}

	@Test
	public void inserirNovoChamaOOuvinteESelecionaONovoRegistro() throws Exception {
		DBComboBox combo = new DBComboBox(new Acesso());
		final List<String> comandos = new ArrayList<String>();
		combo.setInsertNewListener(new ActionsListenerWithControllerListener() {
			private ControllerListener ouvinte;

			public void setControllerListener(ControllerListener listener) {
				ouvinte = listener;
			}

			public void actionPerformed(ActionEvent e) {
				comandos.add(e.getActionCommand());
				acessos.addControllerListener(ouvinte);
				try {
					acessos.adicionarNovo(new Acesso("Bancos"));
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				} finally {
					acessos.removeControllerListener(ouvinte);
				}
			}
		});
		combo.setSelectedIndex(1);
		assertEquals(List.of(Acesso.class.getName()), comandos);
		assertEquals("Bancos", ((Acesso) combo.getSelectedItem()).getNome());
		assertEquals(2, combo.getSelectedIndex());
	}
}
