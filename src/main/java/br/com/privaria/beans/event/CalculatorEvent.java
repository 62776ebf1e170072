package br.com.privaria.beans.event;

import java.util.EventObject;

/**
 * Sent by the money calculator; the source is the calculator panel.
 */
public class CalculatorEvent extends EventObject {

	public CalculatorEvent(Object source) {
		super(source);
	}
}
