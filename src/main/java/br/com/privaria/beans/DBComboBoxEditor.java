/*
 * A text field used as the combo box editor that keeps the edited object apart from its text, so
 * getItem returns that object rather than the typed text. The text comes from the shared
 * formatter, then from getAsString(0) for a PersistentObject, and otherwise from toString.
 */
package br.com.privaria.beans;

import br.com.privaria.db.PersistentObject;
import br.com.privaria.db.formatter.GeneralFormatter;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

public class DBComboBoxEditor extends JTextField implements ComboBoxEditor {

	private Object editedItem = null;
	/**
	 * Shared with DBComboBox's search, so the search compares against the same text this editor
	 * shows.
	 */
	static GeneralFormatter generalFormatter = new GeneralFormatter();

	
	public Component getEditorComponent() {
		return this;
	}

	public Object getItem() {
		return this.editedItem;
	}

	public void setItem(Object anItem) {
		if (anItem != null) {
			editedItem = anItem;
			String clazz = anItem.getClass().getSimpleName(); 
			String aString = generalFormatter.format(anItem, 1, clazz);
			if (aString == null && anItem instanceof PersistentObject) {
				aString = ((PersistentObject) anItem).getAsString(0);
			} else if (aString == null) {

				aString = anItem.toString();
			}
			setText(aString);
		} else {
			editedItem = null;
			setText(null);
		}
	}
}
