/*
 * Label that shows a number in the default locale's currency format.
 */
package br.com.privaria.beans;

import java.text.NumberFormat;

import javax.swing.text.NumberFormatter;

public class ZMoneyLabel extends ZLabel {
	
	public ZMoneyLabel() {
		super();
	}
		
	public ZMoneyLabel(String text) {
		super(text);
	}
	
	/**
	 * Text that is not a number, including null and the empty text set by the default constructor,
	 * leaves the label's text unchanged.
	 */
	public void setText(String text) {
		NumberFormatter formatter = new NumberFormatter(NumberFormat.getCurrencyInstance());
		 formatter.setAllowsInvalid(false);
		 formatter.setValueClass(Double.class);
		 try {
			super.setText(formatter.valueToString(new Double(text)));
		} catch (Exception e) {}
	}

}
