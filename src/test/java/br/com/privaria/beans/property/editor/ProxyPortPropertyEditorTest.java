/*
 * Tests the proxy port editor, whose custom editor is a spinner bounded to 1 through 65535 with 80
 * as its default. Numbers outside that range are clamped, and a String given to setValue leaves
 * the value unchanged.
 */
package br.com.privaria.beans.property.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.junit.Test;

public class ProxyPortPropertyEditorTest {

	@Test
	public void portaComecaEm80EFicaEntre1E65535() {
		ProxyPortPropertyEditor editor = new ProxyPortPropertyEditor();
		assertTrue(editor.supportsCustomEditor());
		JSpinner spinner = (JSpinner) editor.getCustomEditor();
		assertEquals(80, editor.getValue());
		SpinnerNumberModel modelo = (SpinnerNumberModel) spinner.getModel();
		assertEquals(1, modelo.getMinimum());
		assertEquals(65535, modelo.getMaximum());

		editor.setValue(8080);
		assertEquals("8080", editor.getAsText());
		// The String is ignored, so the value stays 8080.
		editor.setValue("3128");
		assertEquals(8080, editor.getValue());
		// -5 clamps to the minimum 1, as does a constructor value of 0.
		editor.setValue(-5);
		assertEquals(1, spinner.getValue());
		assertEquals(1, new ProxyPortPropertyEditor(0).getValue());
		// Each call returns the same spinner instance.
		assertSame(spinner, editor.getCustomEditor());
	}
}
