/*
 * Money input made of a formatted text field plus a button that opens a ZMoneyCalculatorWindow
 * below or above it. The calculator is created on the first button press, bound to the inner field
 * and then reused. The ancestor listener moves the calculator with the panel, and hides and
 * detaches it when the panel leaves its container. Focus listeners are spread over the inner
 * components so a ZLabel can validate the field, while getRequiredValue and isSameComponent tell
 * the label what the value is and which focus moves stay inside the field.
 */
package br.com.privaria.beans;

import br.com.privaria.beans.aplicativos.IconeFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class ZMoneyTextField extends JPanel implements Serializable, AncestorListener, RequiredField {

	private JFormattedTextField text;
	private JButton change;
	private ZMoneyCalculatorWindow calculadora = null;
	private DateFormat format;	
	/**
	 * Action listeners, notified only by setText.
	 */
	private EventListenerList listeners = new EventListenerList();
	
	public ZMoneyTextField() {
		this(null);
	}
	
	public ZMoneyTextField(JFrame parent) {
		super();
		setOpaque(false);
		// With a null layout the children are placed by setBounds.
		setLayout(null);
		text = new JFormattedTextField() {
			{
				NumberFormatter formatter = new NumberFormatter(NumberFormat.getCurrencyInstance());
				NumberFormatter formatter3 = new NumberFormatter(new DecimalFormat("#.00"));
				formatter.setAllowsInvalid(false);
				formatter.setValueClass(Double.class);
				formatter3.setAllowsInvalid(false);
				formatter3.setValueClass(Double.class);
				// The default and display formatters show currency, while the edit formatter
				// "#.00" has the user type plain numbers while the field has focus.
				setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter3));
				setName("MoneyTextField");
			}
			
			// Text beginning with a minus sign is drawn in red, and any other text in black.
			public void setText(String s) {
				super.setText(s);
				if (s.startsWith("-")) {
					setForeground(Color.RED);
				} else {
					setForeground(Color.BLACK);
				}
			}
			
		};
		// The text field's action events reach InnerAction too but do nothing, because only events
		// from the button are handled.
		text.addActionListener(new InnerAction());
		add(text);
		change = new ViewButton(IconeFactory.getIconeFactory().getScaledImage("/icones/16x16/xcalc.png", 16), null);
		change.setOpaque(false);
		change.addActionListener(new InnerAction());
		add(change);
		setName("MoneyTextField");
		setPreferredSize(new Dimension(100, 26));
		addAncestorListener(this);
	}
	
	/**
	 * The button takes the last 20 pixels and the text field takes the width minus 22, leaving a
	 * 2-pixel gap; at width 100 the field spans 0–78 and the button 80–100.
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		text.setBounds(0, 0, width - 22, height);
		change.setBounds(width - 20, 0, 20, height);
	}
	
	public void setMask(JFormattedTextField.AbstractFormatterFactory formatterFactory) {
		text.setFormatterFactory(formatterFactory);
	}
	
	public String getText() {
		return text.getText();
	}
	
	/**
	 * Sets the value from a number in text, such as "12.5" (as ZMoneyLabel takes it), and
	 * notifies action listeners. setValue does not notify.
	 */
	public void setText(String texto) {
		// Text that is not a number throws NumberFormatException before any listener runs.
		text.setValue(texto == null ? null : Double.valueOf(texto));
		fireDataAlterada();
	}

	public void setValue(Object texto) {
		text.setValue(texto);
	}

	/**
	 * Commits the typed text first so the latest edit is returned; if it does not parse, the last
	 * valid value is returned instead.
	 */
	public Object getValue() {
		try {
			text.commitEdit();
		} catch (ParseException e) {}
		return text.getValue();
	}
	
	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
		change.setEnabled(enabled);
	}
	
	public void ancestorAdded(AncestorEvent arg0) {
		// The calculator reappears only while it is still enabled, and ancestorRemoved disables
		// it.
		if (calculadora != null && this.isEnabled() && calculadora.isAbilitado()) {
			calculadora.setVisible(true);
			calculadora.setTextComponent(text);
		}
	}

	public void ancestorMoved(AncestorEvent arg0) {
		if (calculadora != null && this.isShowing() && this.isEnabled() && calculadora.isAbilitado()) {
			// Same placement rule as the button press: above the field when the room below it is
			// too small.
			if (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - getLocationOnScreen().getY() - getHeight() < calculadora.getSize().getHeight()) {
				calculadora.setLocation((int) this.getLocationOnScreen().getX(), (int) (this.getLocationOnScreen().getY() - calculadora.getSize().getHeight()));
			} else {
				calculadora.setLocation((int) this.getLocationOnScreen().getX(), (int) this.getLocationOnScreen().getY() + getHeight());				
			}
		}
	}

	public void ancestorRemoved(AncestorEvent arg0) {
		if (calculadora != null) {
			calculadora.setVisible(false);
			calculadora.setAbilitado(false);
			calculadora.setTextComponent(null);
		}
	}

	private class InnerAction implements ActionListener {
	
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == change) {
				// Created once on the first press and kept for later presses.
				if (calculadora == null) {
					calculadora = new ZMoneyCalculatorWindow(null);
					calculadora.setTextComponent(text);
				}
				calculadora.setValue(text.getValue());
				// On a 768-pixel screen, a 26-pixel field at y 600 leaves 142 pixels below, which
				// is less than the calculator's 180, so the window goes to y 420.
				if (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - getLocationOnScreen().getY() - getHeight() < calculadora.getSize().getHeight()) {
					calculadora.setLocation((int) ZMoneyTextField.this.getLocationOnScreen().getX(), (int) (ZMoneyTextField.this.getLocationOnScreen().getY() - calculadora.getSize().getHeight()));
				} else {
					calculadora.setLocation((int) ZMoneyTextField.this.getLocationOnScreen().getX(), (int) ZMoneyTextField.this.getLocationOnScreen().getY() + getHeight());				
				}
				calculadora.setVisible(true);
				calculadora.setAbilitado(true);
			}
		}
	
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(ActionListener.class, listener);
	}
	
	public void removeActionListener(ActionListener listener) {
		listeners.remove(ActionListener.class, listener);
	}

	private void fireDataAlterada() {
		ActionListener[] listener = listeners.getListeners(ActionListener.class);
		for (int i = 0; i < listener.length; i++) {
			listener[i].actionPerformed(new ActionEvent(this, 0, ""));
		}
	}

	public void requestFocus() {
		text.requestFocus();
	}
	
	public boolean requestFocus(boolean temporary) {
		return text.requestFocus(temporary);
	}

	public void setSelectionEnd(int end) {
		text.setSelectionEnd(end);
	}
	
	public void setSelectionStart(int start) {
		text.setSelectionStart(start);
	}
	
	public void setToolTipText(String texto) {
		super.setToolTipText(texto);
		text.setToolTipText(texto);
		change.setToolTipText(texto);
	}

	/**
	 * Unlike getValue, text that does not parse gives null, so ZLabel's not-null check treats it
	 * as empty.
	 */
	public Object getRequiredValue() {
		try {
			text.commitEdit();
		} catch (ParseException e) {
			return null;
		}
		return getValue();
	}

	/**
	 * The label listens on the text field, the button and the panel, and isSameComponent then
	 * filters out moves among them; calls made before the children exist are dropped.
	 */
	public synchronized void addFocusListener(FocusListener l) {
		if (text == null || change == null) {
			return;
		}
		text.addFocusListener(l);
		change.addFocusListener(l);
		super.addFocusListener(l);
	}
	
	public synchronized void removeFocusListener(FocusListener l) {
		text.removeFocusListener(l);
		change.removeFocusListener(l);
		super.removeFocusListener(l);
	}
	
	/**
	 * Only the text field is colored; calls during superclass construction, before it exists, are
	 * ignored.
	 */
	public void setBackground(Color background) {
		if (text != null) {
			text.setBackground(background);
		}
	}

	/**
	 * ZLabel reads this when the field is attached, so the panel reports the text field's color.
	 */
	public Color getBackground() {
		if (text != null) {
			return text.getBackground();
		} else {
			return Color.WHITE;
		}
	}

	public boolean isSameComponent(Component component) {
		// The calculator window and the components inside it count as part of the field, so
		// moving focus into it does not trigger validation.
		return text == component || change == component || calculadora == component
				|| (component != null && SwingUtilities.isDescendingFrom(component, calculadora));
	}

}
