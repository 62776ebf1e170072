package br.com.privaria.beans;

import static org.junit.Assert.assertEquals;

import br.com.privaria.beans.event.CalculatorEvent;
import br.com.privaria.beans.event.MoneyCalculatorEventListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class MoneyCalculatorPanelTest {

	private MoneyCalculatorPanel p;
	private final List<String> eventos = new ArrayList<String>();

	@Before
	public void criar() {
		p = new MoneyCalculatorPanel();
		p.addMoneyCalculatorEventListener(new MoneyCalculatorEventListener() {
			public void abrindoCalculadora(CalculatorEvent e) {
				eventos.add("abrindo");
			}

			public void fechandoCalculadora(CalculatorEvent e) {
				eventos.add("fechando");
			}

			public void valorAlterado(CalculatorEvent e) {
				eventos.add(((MoneyCalculatorPanel) e.getSource()).getValue());
			}
		});
	}

	private void clicar(JButton... botoes) {
		for (JButton b : botoes) {
			b.doClick();
		}
	}

	private void tecla(int codigo, char c, int modificadores) {
		AWTEvent e = new KeyEvent(p, KeyEvent.KEY_RELEASED, 0, modificadores, codigo, c);
		for (AWTEventListener l : Toolkit.getDefaultToolkit().getAWTEventListeners(AWTEvent.KEY_EVENT_MASK)) {
			l.eventDispatched(e);
		}
	}

	/** First component of the given type in the panel: the display, or the memory indicator. */
	private <T> T achar(Container c, Class<T> tipo) {
		for (Component f : c.getComponents()) {
			T t = tipo.isInstance(f) ? tipo.cast(f) : achar((Container) f, tipo);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void maisMenosEUmPorXMostramEAvisam() throws Exception {
		clicar(p.getJb7(), p.getJbMaisMenos());
		assertEquals(List.of("7", "-7.0"), eventos);
		assertEquals(p.getFormatter().valueToString(-7.0), achar(p, JTextField.class).getText());
		clicar(p.getJbC(), p.getJb4(), p.getJbUmPorX());
		assertEquals("0.25", p.getValue());
		assertEquals(p.getFormatter().valueToString(0.25), achar(p, JTextField.class).getText());
	}

	@Test
	public void raizComFonteDeSeisPontos() {
		Font antes = new JButton().getFont();
		assertEquals(6f, p.getJbSqrt().getFont().getSize2D(), 0f);
		assertEquals(antes.getStyle(), p.getJbSqrt().getFont().getStyle());
	}

	@Test
	public void ativarAvisaQueAbre() {
		p.setAtivo(true);
		assertEquals(List.of("abrindo"), eventos);
	}

	@Test
	public void digitosComNoMaximoDuasCasas() {
		clicar(p.getJb1(), p.getJb2(), p.getJbVirgula(), p.getJb3(), p.getJb4(), p.getJb5());
		assertEquals("12.34", p.getValue());
		assertEquals(List.of("1", "12", "12.00", "12.3", "12.34"), eventos);
		clicar(p.getJbC(), p.getJb5(), p.getJbVirgula(), p.getJbVirgula(), p.getJb2());
		assertEquals("5.2", p.getValue());
	}

	@Test
	public void operacoesEncadeadas() {
		clicar(p.getJb2(), p.getJbMais(), p.getJb3(), p.getJbMultiplicacao(), p.getJb4(), p.getJbIgual());
		assertEquals("20.0", p.getValue());
		clicar(p.getJbMenos(), p.getJb5(), p.getJbIgual());
		assertEquals("15.0", p.getValue());
		clicar(p.getJbDivisao(), p.getJb3(), p.getJbIgual());
		assertEquals("5.0", p.getValue());
		clicar(p.getJbPotenciacao(), p.getJb2(), p.getJbIgual());
		assertEquals("25.0", p.getValue());
		clicar(p.getJbSqrt(), p.getJbIgual());
		assertEquals("5.0", p.getValue());
		clicar(p.getJb7(), p.getJb1());
		assertEquals("71", p.getValue());
		clicar(p.getJbMais(), p.getJb1(), p.getJbIgual());
		assertEquals("72.0", p.getValue());
	}

	@Test
	public void limparEApagar() {
		clicar(p.getJb7(), p.getJb8(), p.getJbBakspace());
		assertEquals("7", p.getValue());
		clicar(p.getJbMais(), p.getJb9(), p.getJbCe(), p.getJb1(), p.getJbIgual());
		assertEquals("8.0", p.getValue());
		eventos.clear();
		clicar(p.getJbC());
		assertEquals("", p.getValue());
		assertEquals(List.of(""), eventos);
		clicar(p.getJb3(), p.getJbIgual());
		assertEquals("3", p.getValue());
	}

	@Test
	public void memoria() {
		JLabel indicador = achar(p, JLabel.class);
		clicar(p.getJb4(), p.getJbMMais());
		assertEquals("M", indicador.getText());
		clicar(p.getJbC(), p.getJb6(), p.getJbMMais(), p.getJbC(), p.getJbMR());
		assertEquals("10.0", p.getValue());
		clicar(p.getJbMC(), p.getJbC(), p.getJbMR());
		assertEquals("", p.getValue());
		assertEquals("", indicador.getText());
		clicar(p.getJb6(), p.getJbMS(), p.getJbC(), p.getJbMR());
		assertEquals("6", p.getValue());
	}

	@Test
	public void tecladoNumericoSoComOPainelAtivo() {
		tecla(KeyEvent.VK_NUMPAD5, '5', 0);
		assertEquals("", p.getValue());
		p.setAtivo(true);
		tecla(KeyEvent.VK_NUMPAD5, '5', 0);
		tecla(KeyEvent.VK_ADD, '+', 0);
		tecla(KeyEvent.VK_NUMPAD2, '2', 0);
		tecla(KeyEvent.VK_ENTER, '\n', 0);
		assertEquals("7.0", p.getValue());
		tecla(KeyEvent.VK_ESCAPE, (char) 27, 0);
		assertEquals("", p.getValue());
		tecla(KeyEvent.VK_ENTER, '\n', InputEvent.CTRL_DOWN_MASK);
		assertEquals("fechando", eventos.get(eventos.size() - 1));
	}
}
