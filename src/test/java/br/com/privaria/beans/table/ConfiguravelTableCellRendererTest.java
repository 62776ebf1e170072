/*
 * Tests table cell renderers. ConfiguravelTableCellRenderer masks CNPJ and CPF digit strings only
 * when their length and check digits are right, shows any other input as typed, and formats
 * percentages with five decimals. TableCellRendererListradoCinza must reset its colour for each
 * cell it renders.
 */
package br.com.privaria.beans.table;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class ConfiguravelTableCellRendererTest {

	private String render(int formato, String value) {
		// A fresh renderer per call renders the value in a plain JTable at row 0, column 0, and
		// the helper returns the label text.
		ConfiguravelTableCellRenderer r = new ConfiguravelTableCellRenderer(formato, -1);
		return ((JLabel) r.getTableCellRendererComponent(new JTable(), value, false, false, 0, 0)).getText();
	}

	@Test
	public void masksValidCnpjAndCpf() {
		assertEquals("11.222.333/0001-81", render(ConfiguravelTableCellRenderer.CNPJ, "11222333000181"));
		assertEquals("529.982.247-25", render(ConfiguravelTableCellRenderer.CPF, "52998224725"));
	}

	@Test
	public void leavesWrongCheckDigitsAsTyped() {
		// Each value differs from a valid one only in its last check digit, so it is shown
		// unmasked.
		assertEquals("11222333000182", render(ConfiguravelTableCellRenderer.CNPJ, "11222333000182"));
		assertEquals("52998224724", render(ConfiguravelTableCellRenderer.CPF, "52998224724"));
	}

	@Test
	public void leavesWrongLengthAsTyped() {
		// One digit short for a CPF and one extra for a CNPJ both leave the text unmasked.
		assertEquals("5299822472", render(ConfiguravelTableCellRenderer.CPF, "5299822472"));
		assertEquals("112223330001811", render(ConfiguravelTableCellRenderer.CNPJ, "112223330001811"));
	}

	@Test
	public void negativeRedDoesNotCarryOverToTheNextCell() {
		TableCellRendererListradoCinza r = new TableCellRendererListradoCinza();
		JTable t = new JTable();
		// The same renderer is reused, so the red set for "-5" must not remain on the next,
		// non-negative cell.
		assertEquals(Color.RED, r.getTableCellRendererComponent(t, "-5", false, false, 0, 0).getForeground());
		assertEquals(Color.BLACK, r.getTableCellRendererComponent(t, "Caixa", false, false, 1, 0).getForeground());
	}

	@Test
	public void porcentagemComCincoDecimais() {
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(5);
		// The text 12.5 is read as 12.5 percent, which is the fraction 0.125 given to the percent
		// format.
		assertEquals(nf.format(0.125), render(ConfiguravelTableCellRenderer.PORCENTAGEM, "12.5"));
	}
}
