/*
 * Renders header cells for a table, drawing an arrow on the sorted column and, on the first
 * render, installing a click listener on the header. A click marks only that column as sorted,
 * flips its direction, sets the model's order-by to the header text and reruns the model's filter.
 * The renderer and listener share the sorted and ordem arrays, which are sized from the column
 * count at first render, so isSorted and setSorted fail before any render.
 */
package br.com.privaria.beans.table;

import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.PersistentObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class SortableTabelHeaderRenderer extends DefaultTableCellRenderer {
	
	private boolean[] sorted = null;
	private boolean sortedColumn = false;
	private boolean crescente = false;
	private boolean[] ordem = null;
	
	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A null listener doubles as the first-render flag, so the listener is added once and the
		// arrays are built once.
		if(listener == null) {
			listener = new SortableMouseListener();
			table.getTableHeader().addMouseListener(listener);
			sorted = new boolean[table.getColumnCount()];
			ordem = new boolean[table.getColumnCount()];
			// Every column starts with ordem true, so the first click on a column sets it to false
			// and draws the descending arrow.
			for (int rr = 0; rr < ordem.length; rr++) {
				ordem[rr] = true;
			}
		}
		sortedColumn = sorted[column];
		crescente = ordem[column];
		setValue(" " + value);
		this.setToolTipText(value.toString());
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if(sortedColumn) {
			// arrow pointing up for ascending, down for descending
			int y1 = 3, y2 = 12;
			if(!crescente) {
				y1 = 12;
				y2 = 3;
			}
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(this.getBackground());
			// The triangle spans x from width-20 to width-10 with its tip at width-15; when
			// crescente is false the tip sits at y=12, so it points down.
			g2.fillPolygon(new int[]{getWidth()-15, getWidth()-10, getWidth()-20}, new int[]{y1, y2, y2}, 3);
			g2.setColor(Color.DARK_GRAY);
			g2.drawLine(getWidth()-15, y1, getWidth()-20, y2);
			g2.setColor(Color.WHITE);
			g2.drawLine(getWidth()-15, y1, getWidth()-10, y2);
			g2.setColor(Color.GRAY);
			g2.drawLine(getWidth()-10, y2, getWidth()-20, y2);
		}
	}
	
	private SortableMouseListener listener = null;

	private class SortableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			JTableHeader header = (JTableHeader)e.getSource();
			// A negative index means the click hit no column.
			int qualColuna = header.getColumnModel().getColumnIndexAtX(e.getX());
			if (qualColuna < 0) {
				return;
			}
			for (int i = 0; i < sorted.length; i++) {
				sorted[i] = false;
			}
			sorted[qualColuna] = true;
			ordem[qualColuna] = !ordem[qualColuna];
			PersistentObject model= ((DBTableModel)header.getTable().getModel()).getDataType();
			model.setOrderBy(new String[]{header.getColumnModel().getColumn(header.getColumnModel().getColumnIndexAtX(e.getX())).getHeaderValue().toString()});
			((DBTableModel)header.getTable().getModel()).setDataType(model);
			try {
				((DBTableModel)header.getTable().getModel()).filter();
			} catch (ControllerCreationException e1) {
				e1.printStackTrace();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public boolean isSorted(int column) {
		// Throws if called before the first render, because the array is still null then.
		return sorted[column];
	}
	
	public void setSorted(boolean sorted, int column) {
		this.sorted[column] = sorted;
	}
}
