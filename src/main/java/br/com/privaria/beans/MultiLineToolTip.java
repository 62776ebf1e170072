package br.com.privaria.beans;

import br.com.privaria.plaf.MultiLineToolTipUI;

import javax.swing.JToolTip;

/**
 * A tooltip that shows each line of its text on a line of its own.
 */
public class MultiLineToolTip extends JToolTip {

	public void updateUI() {
		setUI(new MultiLineToolTipUI());
	}
}
