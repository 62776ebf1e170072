package br.com.privaria.beans.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCellRendererListradoCinza extends DefaultTableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		setValue(value);
		if(isSelected) {
			setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(180, 180, 255), new Color(55, 55, 255)));
		} else {
			setBorder(null);
		}
		// Only strings that parse as negative numbers turn red; every other value is drawn black,
		// whatever the previous render left.
		setForeground(Color.BLACK);
		if(value != null && value instanceof String) {
			try{
				double numero = Double.parseDouble((String)value);
				if(numero < 0) {
					setForeground(Color.RED);
				} else {
					setForeground(Color.BLACK);
				}
			} catch(NumberFormatException nfe) {
				
			}
		}
		return this;
	}
}
