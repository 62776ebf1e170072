/*
 * Tests the money text field. It shows its value as currency, edits it with two decimals, turns
 * red on negatives and fires an action event when its text is set. Its button opens a calculator
 * window placed just below the field, or just above it near the bottom of the screen. Calculator
 * tests need a real visible frame so that screen locations exist, and fechar disposes that frame
 * after each test.
 */
package br.com.privaria.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;

import org.junit.After;
import org.junit.Test;

public class ZMoneyTextFieldTest {

	private JFrame janela;

	@After
	public void fechar() {
		if (janela != null) {
			janela.dispose();
		}
	}

	private JFormattedTextField texto(ZMoneyTextField campo) {
		// Component 0 is the formatted text field; component 1 is the calculator button that
		// abrirNa clicks.
		return (JFormattedTextField) campo.getComponent(0);
	}

	@Test
	public void mostraMoedaEditaComDuasCasasENegativoEmVermelho() throws Exception {
		ZMoneyTextField campo = new ZMoneyTextField();
		// With no value set, getRequiredValue gives null, which is what a not-null check sees.
		assertNull(campo.getRequiredValue());
		campo.setValue(1234.5);
		assertEquals(NumberFormat.getCurrencyInstance().format(1234.5), campo.getText());
		assertEquals(1234.5, campo.getRequiredValue());
		DefaultFormatterFactory fabrica = (DefaultFormatterFactory) texto(campo).getFormatterFactory();
		// The edit formatter uses the pattern #.00, so 1234.5 is edited with exactly two decimals
		// in the default locale.
		assertEquals(new DecimalFormat("#.00").format(1234.5), fabrica.getEditFormatter().valueToString(1234.5));

		final List<String> avisos = new ArrayList<String>();
		campo.addActionListener(e -> avisos.add("alterado"));
		// Setting the text fires exactly one action event, and the parsed value -3.0 turns the
		// text red.
		campo.setText("-3");
		assertEquals(List.of("alterado"), avisos);
		assertEquals(Color.RED, texto(campo).getForeground());
		assertEquals(-3.0, campo.getValue());
	}

	private Window calculadora() {
		// Only a visible calculator window counts, so hidden instances are skipped.
		for (Window w : Window.getWindows()) {
			if (w instanceof ZMoneyCalculatorWindow && w.isVisible()) {
				return w;
			}
		}
		return null;
	}

	private void abrirNa(int y, ZMoneyTextField campo) throws Exception {
		janela = new JFrame();
		janela.setUndecorated(true);
		// A null layout lets setBounds place the field at the frame's top-left corner.
		janela.getContentPane().setLayout(null);
		janela.getContentPane().add(campo);
		campo.setBounds(0, 0, 120, 26);
		janela.setBounds(10, y, 200, 40);
		janela.setVisible(true);
		// The empty task waits until events queued by showing the frame have run, so the field has
		// a settled screen location before the click.
		SwingUtilities.invokeAndWait(() -> {
		});
		((JButton) campo.getComponent(1)).doClick();
	}

	@Test
	public void botaoAbreACalculadoraAbaixoEGravaOValor() throws Exception {
		ZMoneyTextField campo = new ZMoneyTextField();
		abrirNa(50, campo);
		Window calc = calculadora();
		Point onde = campo.getLocationOnScreen();
		// The calculator's top edge sits on the field's bottom edge.
		assertEquals(onde.y + campo.getHeight(), calc.getY());

		MoneyCalculatorPanel painel = (MoneyCalculatorPanel) ((ZMoneyCalculatorWindow) calc).getContentPane();
		// Pressing 4 then 2 writes 42.0 into the field right away, before OK is pressed; OK then
		// hides the window.
		painel.getJb4().doClick();
		painel.getJb2().doClick();
		assertEquals(42.0, campo.getValue());
		painel.getJbOk().doClick();
		assertTrue(!calc.isVisible());
	}

	@Test
	public void focoQueVaiParaACalculadoraNaoValida() throws Exception {
		ZMoneyTextField campo = new ZMoneyTextField();
		ZLabel rotulo = new ZLabel("Valor");
		rotulo.setRequiredField(campo);
		rotulo.setValidationNotNull(true);
		abrirNa(50, campo);
		MoneyCalculatorPanel painel = (MoneyCalculatorPanel) ((ZMoneyCalculatorWindow) calculadora()).getContentPane();
		JButton botao = (JButton) campo.getComponent(1);
		// The button loses focus to a calculator key, which must not trigger the required-field
		// check.
		FocusEvent e = new FocusEvent(botao, FocusEvent.FOCUS_LOST, false, painel.getJb7());
		// On the event thread, after any focus change that opening the window made.
		SwingUtilities.invokeAndWait(() -> {
			for (FocusListener l : botao.getFocusListeners()) {
				l.focusLost(e);
			}
		});
		assertNull(rotulo.getToolTipText());
	}

	@Test
	public void pertoDoPeDaTelaAbreAcima() throws Exception {
		ZMoneyTextField campo = new ZMoneyTextField();
		int altura = Toolkit.getDefaultToolkit().getScreenSize().height;
		// A frame 60 pixels above the screen bottom leaves no room below, so the calculator's
		// bottom aligns with the field's top.
		abrirNa(altura - 60, campo);
		Window calc = calculadora();
		assertEquals(campo.getLocationOnScreen().y - calc.getHeight(), calc.getY());
	}
}
