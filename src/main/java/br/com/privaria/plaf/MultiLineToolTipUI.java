/*
 * Draws tooltips over several lines. getPreferredSize splits the tip text at line breaks, stores
 * the lines in strs and sizes the tooltip from the widest line and the line count. paint then
 * draws whatever the latest getPreferredSize call stored, so the size must be computed for the
 * current text before it is painted.
 */
package br.com.privaria.plaf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalToolTipUI;

/**
 * Shows multi line ToolTips
 */
public class MultiLineToolTipUI extends MetalToolTipUI{
	/**
	 * Null when the text had no lines; paint then fills only the background.
	 */
	private String[] strs;

	public void paint(Graphics g, JComponent c) {
		FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
		Dimension size = c.getSize();
		g.setColor(c.getBackground());
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(c.getForeground());
		if (strs != null) {
			for (int i = 0; i < strs.length; i++) {
				// Baselines step by one font height, so with height 15 the lines fall at y=15, 30
				// and so on; x=3 gives a left margin.
				g.drawString(strs[i], 3, (metrics.getHeight()) * (i+1));
			}
		}
	}

	public Dimension getPreferredSize(JComponent c) {
		FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(c.getFont());
		String tipText = ((JToolTip)c).getTipText();
		if (tipText == null) {
			tipText = "";
		}
		BufferedReader br = new BufferedReader(new StringReader(tipText));
		String line;
		int maxWidth = 0;
		ArrayList list = new ArrayList();
		try {
			// readLine splits on \n, \r or \r\n and drops them; empty text gives no lines.
			while ((line = br.readLine()) != null) {
				int width = SwingUtilities.computeStringWidth(metrics,line);
				maxWidth = (maxWidth < width) ? width : maxWidth;
				list.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		int lines = list.size();
		if (lines < 1) {
			strs = null;
			// Reserves one line of height so an empty tip is not zero-sized.
			lines = 1;
		}else {
			strs = new String[lines];
			int i = 0;
			for (Iterator it = list.iterator(); it.hasNext(); i++) {
				strs[i] = (String)it.next();
			}
		}
		int height = metrics.getHeight() * lines;
		return new Dimension(maxWidth + 6, height + 4);
	}

}
