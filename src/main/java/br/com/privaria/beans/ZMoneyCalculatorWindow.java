/*
 * Borderless window hosting a MoneyCalculatorPanel whose value is written into an attached
 * formatted text field. The window listens to its own panel. Each valorAlterado event pushes the
 * panel value into the field, and fechandoCalculadora hides the window, deactivates the panel and
 * returns focus to the field.
 */
package br.com.privaria.beans;

import br.com.privaria.beans.event.CalculatorEvent;
import br.com.privaria.beans.event.MoneyCalculatorEventListener;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class ZMoneyCalculatorWindow extends JWindow implements MoneyCalculatorEventListener {
	
	private JFormattedTextField texto = null;
	private boolean abilitado = false;
	private MoneyCalculatorPanel painel = null;

	public ZMoneyCalculatorWindow(Frame parent) {
		// With no parent frame, the currently focused window becomes the owner.
		super(parent == null? KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow(): parent);
		setVisible(false);
		painel = new MoneyCalculatorPanel();
		painel.setBorder(new BevelBorder(BevelBorder.RAISED));
		setContentPane(painel);
		painel.addMoneyCalculatorEventListener(this);
		setSize(190, 180);
	}
	
	public ZMoneyCalculatorWindow(Frame parent, Date data, JFormattedTextField textComponent) {
		this(parent);
		texto = textComponent;
	}

	public void setTextComponent(JFormattedTextField textComponent) {
		texto = textComponent;
	}
	
	/**
	 * Relies on the content pane still being the panel installed by the constructor.
	 */
	public void setValue(Object value) {
		((MoneyCalculatorPanel) getContentPane()).setValue(value);
	}
	
	public void fechandoCalculadora(CalculatorEvent e) {
		setVisible(false);
		setAbilitado(false);
		if (texto != null) {
			texto.requestFocus();
		}
	}

	public void abrindoCalculadora(CalculatorEvent e) {
	}
	
	/**
	 * Enabling first refreshes the look and feel of the window's components.
	 */
	public void setAbilitado(boolean abilitar) {
		if (abilitar) {
			SwingUtilities.updateComponentTreeUI(this);
		}
		this.abilitado = abilitar;
		painel.setAtivo(abilitar);
	}

	public boolean isAbilitado() {
		return abilitado;
	}
	
	public void valorAlterado(CalculatorEvent e) {
		if (texto != null) {
			// The panel's value is text: "12.5" becomes 12.5, while an empty, missing or
			// unparsable value clears the field to null.
			if (((MoneyCalculatorPanel) e.getSource()).getValue() != null && !((MoneyCalculatorPanel) e.getSource()).getValue().equals("")) {
				try {
					texto.setValue(Double.valueOf(((MoneyCalculatorPanel) e.getSource()).getValue()));
				} catch (Exception exception) {
					texto.setValue(null);
				}
			} else {
				texto.setValue(null);
			}
		}
		
	}

}
