/*
 * Exercises three small Swing beans directly, with no window shown: a label that shows numeric
 * text as currency, a modal dialog that renders its message as HTML, and a button whose border
 * appears only while the mouse is over it. Each test builds the component and checks its state
 * after one call or one dispatched event.
 */
package br.com.privaria.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.privaria.beans.aplicativos.IconeFactory;

import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.JEditorPane;
import javax.swing.border.EtchedBorder;

import org.junit.Test;

public class OutrosBeansTest {

	@Test
	public void rotuloDeDinheiro() {
		ZMoneyLabel l = new ZMoneyLabel();
		l.setText("12.5");
		assertEquals(NumberFormat.getCurrencyInstance().format(12.5), l.getText());
		// Text that cannot be parsed as a number leaves the label unchanged, so it still shows the
		// currency form of 12.5.
		l.setText("abc");
		assertEquals(NumberFormat.getCurrencyInstance().format(12.5), l.getText());
	}

	@Test
	public void dialogoMostraHtml() throws Exception {
		MessagerDialog d = new MessagerDialog(null, "Aviso");
		d.setMessage("Gravado <b>com sucesso</b>");
		JEditorPane ep = (JEditorPane) d.getContentPane().getComponent(0);
		assertEquals("text/html", ep.getContentType());
		// The HTML document keeps only the visible words once the bold tags are parsed out; trim
		// drops the whitespace the HTML body adds around them.
		assertEquals("Gravado com sucesso", ep.getDocument().getText(0, ep.getDocument().getLength()).trim());
		assertTrue(d.isModal());
		d.dispose();
	}

	@Test
	public void botaoMostraBordaComOPonteiroEmCima() {
		ViewButton b = new ViewButton(IconeFactory.getIconeFactory().getScaledImage("/icones/16x16/xcalc.png", 16), "Calcular");
		// The button starts with no border at all.
		assertNull(b.getBorder());
		// dispatchEvent runs the button's mouse listeners at once on this thread, so the border
		// can be checked on the next line.
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertTrue(b.getBorder() instanceof EtchedBorder);
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
		assertNull(b.getBorder());
	}
}
