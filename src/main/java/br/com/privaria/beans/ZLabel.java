/*
 * Label that marks and checks the value of a linked field whenever that field loses focus.
 * setRequiredField attaches the field and registers this label as its focus listener, while
 * setValidationNotNull or setValidationAction chooses which check focusLost runs. On a failed
 * check the label blinks between the required color and its normal foreground on a Blink thread,
 * and it passes the message to a MessageView. By default that view is a PopupMessageView, which
 * also serves as this label's tooltip. The processandoErro flag is shared with the Blink thread
 * and keeps a new check from starting until the blink ends.
 */
package br.com.privaria.beans;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolTip;

public class ZLabel extends JLabel implements RequiredFieldLabel {

	private Color requiredColor = new Color(255, 120, 120);
	private RequiredField requiredField;
	/**
	 * Public one-argument validation method found by setValidationAction; while it is non-null the
	 * label counts as required.
	 */
	private Method method = null;
	private Object object;
	private boolean notNull;
	private Blink thread = null;
	private Color fieldColor = null;
	private Color fieldBgColor = null;
	/**
	 * Set while a check or its blink is running; the Blink thread clears it, hence volatile.
	 */
	private volatile boolean processandoErro = false;
	private MessageView messageView = null;
	
	public ZLabel() {
		super();
	}
	
	public ZLabel(MessageView messageView) {
		super();
		setMessageView(messageView);
	}

	/**
	 * Records the color so the blink and highlight(false) can return to it; changeColor paints
	 * without recording.
	 */
	public void setForeground(Color fg) {
		  super.setForeground(fg);
		  fieldColor = fg;
	}

	private void changeColor(Color fg) {
		super.setForeground(fg);
	}

	public ZLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public ZLabel(Icon image) {
		super(image);
	}

	public ZLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	public ZLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public ZLabel(String text) {
		super(text);
	}

	public boolean isRequired() {
		return method != null || notNull;
	}

	public void setRequiredColor(Color requiredColor) {
		this.requiredColor = requiredColor;
	}

	public Color getRequiredColor() {
		return requiredColor;
	}
	
	/**
	 * Only JComponent fields are accepted because the label casts them to call setLabelFor and
	 * addFocusListener.
	 */
	public void setRequiredField(RequiredField requiredField) {
		if (!(requiredField instanceof JComponent)) {
			throw new IllegalArgumentException("RequiredField must be a subclass of JComponent");
		}
		fieldBgColor = ((JComponent) requiredField).getBackground();
		this.requiredField = requiredField;
		setLabelFor((JComponent) this.requiredField);
		((JComponent) this.requiredField).addFocusListener(this);
	}
	
	/**
	 * The method must be public and declare exactly one Object parameter; it rejects a value by
	 * throwing, and its return value is ignored. A null object clears the check.
	 */
	public void setValidationAction(Object object, String methodName) {
		if (object == null) {
			this.object = null;
			method = null;
			return;
		}
		this.object = object;
		try {
			method = object.getClass().getMethod(methodName, new Class[] {Object.class});
		} catch (SecurityException e) {
			throw new IllegalArgumentException("Acesso ao metodo de validação proibido!");
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("O método de validação indicado não existe!");
		}
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Focus moving to another part of the same field is ignored, and so is any focus loss while
	 * processandoErro is set.
	 */
	public void focusLost(FocusEvent e) {
		if (requiredField.isSameComponent(e.getOppositeComponent())) {
			return;
		}
		if (processandoErro) {
			return;
		}
		processandoErro = true;
		if (!isRequired()) {
			processandoErro = false;
			return;
		}
		try {
			// notNull takes precedence over a validation method, and both null and the empty
			// string fail it.
			if (notNull) {
				if (requiredField.getRequiredValue() == null || requiredField.getRequiredValue().equals("")) {
					throw new NullPointerException(BeansMessages.getMessages().getString("requiredFieldIsEmpty"));
				}
			} else {
				method.invoke(object, new Object[] {requiredField.getRequiredValue()});
			}
			// valor valido: nenhum erro em processamento
			processandoErro = false;
		} catch (Exception error) {
			String message = error.getMessage();
			// Reflection wraps the validator's exception, so the message comes from its cause.
			if (error instanceof InvocationTargetException) {
				message = error.getCause().getMessage();
			}
			// processandoErro stays true until the blink's finally block runs, after about 4 ×
			// (800 + 800) ms = 6.4 s, so focus losses during that time are skipped.
			thread = new Blink();
			thread.start();
			if (messageView == null) {
				messageView = new PopupMessageView();
			}
			if (messageView instanceof PopupMessageView) {
				this.setToolTipText(message);
			}
			MessageView view = messageView.showMessage("", message, false);
			view.getMessagePanel().piscar(true);
			view.finishUse(20);
		}
	}
	
	private class Blink extends Thread {
		public Blink() {
			super("BlinkRequiredField");
		}
		public void run() {
			try {
				//Pisca quatro vezes, 800 ms em cada cor
				for (int i = 0; i < 4; i++) {
					changeColor(requiredColor);
					try {
						sleep(800);
					} catch (InterruptedException e) {
						break;
					}
					changeColor(fieldColor);
					try {
						sleep(800);
					} catch (InterruptedException e) {
						break;
					}
				}
			} catch (Exception e) {
			} finally {
				changeColor(fieldColor);
				processandoErro = false;
			}
		}
	}
	
	public void setValidationNotNull(boolean notNull) {
		this.notNull = notNull;
	}
	
	public void highlight(boolean mark) {
		// Labels that are not required are never recolored.
		if (!isRequired()) {
			return;
		}
		if (mark) {
			changeColor(requiredColor);
		} else {
			changeColor(fieldColor);
		}
	}
	
	public void setMessageView(MessageView messageView) {
		this.messageView = messageView;
	}

	/**
	 * With a PopupMessageView the tooltip is that view's message panel bound to this label, so the
	 * text set in focusLost appears there.
	 */
	public JToolTip createToolTip() {
		if (messageView instanceof PopupMessageView) {
			((JToolTip) ((PopupMessageView) messageView).getMessagePanel()).setComponent(this);
			return (JToolTip) ((PopupMessageView) messageView).getMessagePanel();
		} else {
			return super.createToolTip();
		}
	}
	
}
