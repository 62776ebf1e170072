package br.com.privaria.beans;

import java.awt.Component;
import java.util.Map;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renderiza uma <code>JComboBox</code> de acordo com uma chave de um
 * mapa.
 * 
 */
public class ComboBoxMapRenderer extends BasicComboBoxRenderer {

	private String[] keyToShow = null;

	public ComboBoxMapRenderer(String keyToShow) {
		this.keyToShow = new String[] { keyToShow };
	}

	public ComboBoxMapRenderer(String[] keyToShow) {
		this.keyToShow = keyToShow;
	}

	/**
	 * Retorna o componente que representa esta c&eacute;lula.
	 * 
	 * @param list
	 *            list
	 * @param value
	 *            valor para a c&eacute;lula
	 * @param isSelected
	 *            indica se a c&eacute;lula est&aacute; selcionada
	 * @param cellHasFocus
	 *            indica se a c&eacute;lula est&aacute; sob o foco
	 * @param index
	 *            index
	 * @return o componente que representa esta c&eacute;lula
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		// Sets colours for selection and focus; the text set by it is replaced below.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Null, non-map and empty maps show blank text.
		if ((value == null) || !(value instanceof Map) || ((Map) value).size() == 0) {

			setText("");

		} else {
			String viewedData = "";
			// Values are joined with " - " in key order; the separator depends on position, so
			// keys {"a","b"} with only b set show " - x".
			for (int i = 0; i < keyToShow.length; i++) {
				if (((Map) value).get(keyToShow[i]) != null) {
					viewedData = viewedData + (i >= 1 ? " - " : "") + ((Map) value).get(keyToShow[i]).toString();
				}
			}
			setText(viewedData);
		}

		return this;
	}
}
