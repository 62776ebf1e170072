/*
 * A title-pane component that shows only the iconify, maximize and close buttons of a
 * JInternalFrame and paints no title bar of its own. When no frame is given, a shared placeholder
 * frame with all capabilities enabled is used, so the buttons can still be built.
 */
package br.com.privaria.beans;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

public class BotoesInternalFrame extends BasicInternalFrameTitlePane {

	private static JInternalFrame duble = new JInternalFrame() {
		{
			setIconifiable(true);
			setMaximizable(true);
			setResizable(true);
			setClosable(true);
		}
	};

	public BotoesInternalFrame(JInternalFrame internalFrame) {
		super(internalFrame == null ? duble : internalFrame);
		setSize(100, 21);
		setPreferredSize(new Dimension(100, 21));
		setMinimumSize(new Dimension(100, 21));
	}

	public void setFrame(JInternalFrame internalFrame) {
		frame = internalFrame == null ? duble : internalFrame;
	}
	
	@Override
	protected void addSubComponents() {
		add(iconButton);
		add(maxButton);
		add(closeButton);
	}

	@Override
	public void updateUI() {
		// installDefaults loads the look-and-feel icons before the pane is updated, and
		// setButtonIcons then puts them on the buttons.
		installDefaults();
		super.updateUI();
		setButtonIcons();
	}

	/**
	 * Left empty so that no title background or title text is drawn; only the child buttons paint.
	 */
	@Override
	public void paintComponent(Graphics graphics) {
	}

	

}
