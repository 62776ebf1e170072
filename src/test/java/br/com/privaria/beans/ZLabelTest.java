/*
 * Tests ZLabel as a validation label bound to an input by setRequiredField. When focus leaves the
 * input, the label either checks for an empty value (setValidationNotNull) or calls a named method
 * on a validator object (setValidationAction). On failure it puts the message in its tooltip and
 * blinks in its required colour. Focus loss is simulated by calling the input's focus listeners
 * with an explicit opposite component, because focus moving between parts of the same input does
 * not trigger the check.
 */
package br.com.privaria.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SpinnerNumberModel;

import org.junit.Test;

public class ZLabelTest {

	/** Validator a form hands to setValidationAction: rejects negative numbers. */
	public static class Regras {
		public void positivo(Object valor) {
			// The newline in the message is what splits the tooltip into two lines, which the
			// multi-line test measures.
			if (((Number) valor).doubleValue() < 0) {
				throw new IllegalArgumentException("Informe um valor positivo.\nO valor foi " + valor);
			}
		}
	}

	private void sairDoCampo(Component parte, Component destino) {
		// destino is the opposite component, the one receiving focus; null stands for focus
		// leaving to nowhere in particular.
		FocusEvent e = new FocusEvent(parte, FocusEvent.FOCUS_LOST, false, destino);
		for (FocusListener l : parte.getFocusListeners()) {
			l.focusLost(e);
		}
	}

	@Test
	public void campoObrigatorioVazioPiscaEMostraAMensagem() throws Exception {
		ZMoneyTextField campo = new ZMoneyTextField();
		ZLabel rotulo = new ZLabel("Valor");
		rotulo.setForeground(Color.BLACK);
		rotulo.setRequiredField(campo);
		rotulo.setValidationNotNull(true);
		// Component 0 of ZMoneyTextField is its text field and component 1 its calculator button.
		Component texto = campo.getComponent(0);

		// Focus moves to the field's own button, so no check runs and no tooltip appears.
		sairDoCampo(texto, campo.getComponent(1));
		assertNull(rotulo.getToolTipText());

		// Focus leaves for an outside component, so the empty required field fails and the tooltip
		// takes the bundled message.
		sairDoCampo(texto, new JTextField());
		String mensagem = BeansMessages.getMessages().getString("requiredFieldIsEmpty");
		assertEquals(mensagem, rotulo.getToolTipText());
		JToolTip dica = rotulo.createToolTip();
		assertEquals(mensagem, dica.getTipText());
		// The blink runs on its own thread, so the test waits before reading the colour.
		Thread.sleep(200);
		assertEquals(rotulo.getRequiredColor(), rotulo.getForeground());
	}

	@Test
	public void validadorQueLancaMostraSuaMensagemEmLinhas() {
		ZSpinner spinner = new ZSpinner();
		spinner.setModel(new SpinnerNumberModel(5, -10, 10, 1));
		ZLabel rotulo = new ZLabel("Quantidade");
		rotulo.setRequiredField(spinner);
		rotulo.setValidationAction(new Regras(), "positivo");
		Component texto = ((JSpinner.NumberEditor) spinner.getEditor()).getTextField();

		// The initial value 5 passes the validator, so no tooltip is set.
		sairDoCampo(texto, null);
		assertNull(rotulo.getToolTipText());

		spinner.setValue(-2);
		sairDoCampo(texto, null);
		assertEquals("Informe um valor positivo.\nO valor foi -2", rotulo.getToolTipText());
		JToolTip dica = rotulo.createToolTip();
		int linha = dica.getFontMetrics(dica.getFont()).getHeight();
		// Two text lines plus 4 pixels of padding show that the newline became a line break in the
		// tooltip.
		assertEquals(2 * linha + 4, dica.getPreferredSize().height);
	}

	@Test
	public void cadaErroPoeSuaMensagemNaDica() throws Exception {
		ZSpinner spinner = new ZSpinner();
		spinner.setModel(new SpinnerNumberModel(-2, -10, 10, 1));
		// The label is built around a PopupMessageView instead of plain text.
		ZLabel rotulo = new ZLabel(new PopupMessageView());
		rotulo.setRequiredField(spinner);
		rotulo.setValidationAction(new Regras(), "positivo");
		Component texto = ((JSpinner.NumberEditor) spinner.getEditor()).getTextField();
		sairDoCampo(texto, null);
		assertEquals("Informe um valor positivo.\nO valor foi -2", rotulo.getToolTipText());
		// The check is locked while the label blinks: end the blink.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("BlinkRequiredField")) {
				t.interrupt();
				t.join();
			}
		}
		// With the blink ended, a new failure replaces the tooltip with its own message instead of
		// keeping the first one.
		spinner.setValue(-5);
		sairDoCampo(texto, null);
		assertEquals("Informe um valor positivo.\nO valor foi -5", rotulo.getToolTipText());
	}

	@Test
	public void destaqueSoNoRotuloObrigatorio() {
		ZLabel livre = new ZLabel("Livre");
		livre.setForeground(Color.BLACK);
		// Without a validation rule, highlight leaves the colour alone.
		livre.highlight(true);
		assertEquals(Color.BLACK, livre.getForeground());

		ZLabel obrigatorio = new ZLabel("Nome");
		obrigatorio.setForeground(Color.BLACK);
		obrigatorio.setValidationNotNull(true);
		// With a not-null rule, highlight(true) switches to the required colour and
		// highlight(false) restores the previous black.
		obrigatorio.highlight(true);
		assertEquals(obrigatorio.getRequiredColor(), obrigatorio.getForeground());
		obrigatorio.highlight(false);
		assertEquals(Color.BLACK, obrigatorio.getForeground());
	}

	@Test
	public void comboObrigatorioSemSelecao() {
		DBComboBox combo = new DBComboBox();
		ZLabel rotulo = new ZLabel("Acesso");
		rotulo.setRequiredField(combo);
		rotulo.setValidationNotNull(true);
		// The combo's editor component is what receives focus.
		JComponent editor = (JComponent) combo.getEditor().getEditorComponent();
		// Focus moving to the combo itself counts as staying inside it.
		sairDoCampo(editor, combo);
		assertNull(rotulo.getToolTipText());
		// Leaving with nothing selected counts as an empty value.
		sairDoCampo(editor, null);
		assertEquals(BeansMessages.getMessages().getString("requiredFieldIsEmpty"), rotulo.getToolTipText());
	}
}
