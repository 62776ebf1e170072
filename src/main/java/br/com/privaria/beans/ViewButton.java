/*
 * Icon button that shows an etched border only while the mouse is over it. Its preferred size is
 * the icon plus the etched border's insets, so adding the border on hover does not grow it.
 */
package br.com.privaria.beans;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
public class ViewButton extends JButton {
	
	public ViewButton(final Icon icon, String toolTipText) {
		super(icon);
		
		if (toolTipText != null) {
			this.setToolTipText(toolTipText);
		}
		
		final EtchedBorder border = new EtchedBorder();
		Insets inset = border.getBorderInsets(this);
		this.setPreferredSize(new Dimension(icon.getIconWidth() + inset.left + inset.right, icon.getIconHeight() + inset.top + inset.bottom));
		this.setBorder(null);
		
		this.addMouseListener(new MouseAdapter() {

			public void mouseEntered(MouseEvent evt) {
				ViewButton.this.setBorder(border);
			}
			
			public void mouseExited(MouseEvent evt) {
				ViewButton.this.setBorder(null);
				// Pins the preferred size to the size the button currently has on screen once the
				// border is removed.
				ViewButton.this.setPreferredSize(new Dimension (ViewButton.this.getWidth(), ViewButton.this.getHeight()));
			}
			
		});
	}
 

	
}
