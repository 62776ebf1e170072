/*
 * Spinner that ZLabel can use as a required field.
 */
package br.com.privaria.beans;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JSpinner;

public class ZSpinner extends JSpinner implements RequiredField {

	/**
	 * Commits the typed text first; if it does not parse, the model's current value is returned.
	 */
	public Object getRequiredValue() {
		try {
			commitEdit();
		} catch (ParseException e) {}
		return getValue();
	}

	public boolean isSameComponent(Component component) {
		return component == this;
	}

	/**
	 * Listeners go to the number editor's text field, where keyboard focus sits, rather than to
	 * the spinner itself.
	 */
	public synchronized void addFocusListener(FocusListener l) {
		if (this != null) {
			if (getEditor() != null) {
				if (((JSpinner.NumberEditor) getEditor()).getTextField() != null) {
					((JSpinner.NumberEditor) getEditor()).getTextField().addFocusListener(l);
				}
			}
		}
	}



}
