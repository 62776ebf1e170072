/*
 * Stand-in for the property-sheet library's AbstractPropertyEditor, which no registry here serves.
 * Written from ProxyPortPropertyEditor's use of it: a java.beans.PropertyEditor whose custom editor
 * is the component a subclass puts in the protected field editor.
 */
package com.l2fprod.common.beans.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JComponent;

public abstract class AbstractPropertyEditor extends PropertyEditorSupport {

	/** The component a property sheet shows to edit the value. */
	protected JComponent editor;

	public boolean supportsCustomEditor() {
		return true;
	}

	public Component getCustomEditor() {
		return editor;
	}
}
