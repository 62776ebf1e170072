package br.com.privaria.beans.table;

import br.com.privaria.util.CNPJ;
import br.com.privaria.util.CPF;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.MaskFormatter;

/**
 * 
 * Renderiza células de acordo com o formato configurado.
 *
 */
@SuppressWarnings("serial")
public class ConfiguravelTableCellRenderer extends TableCellRendererListradoCinza {
	
	/**
	 * renderiza célula como dinheiro.
	 */
	public static final int DINHEIRO = 1;
	
	/**
	 * renderiza célula como porcentagem.
	 */
	public static final int PORCENTAGEM = 2;
	
	/**
	 * renderiza célula como data.
	 */
	public static final int DATA = 3;
	
	/**
	 * renderiza célula como CPF.
	 */
	public static final int CPF = 4;
	
	/**
	 * renderiza célula como CNPJ.
	 */
	public static final int CNPJ = 5;
	
	/**
	 * renderiza célula como booleano.
	 */
	public static final int BOOLEANO = 6;
	
	/**
	 * formato de renderização.
	 */
	private int formato;
	
	/**
	 * sub-formato de renderização.
	 */
	private int subformato;
	
	/**
	 * localidade atual.
	 */
	private Locale local;
	
	/**
	 * Construtor publico.
	 *
	 * @param formato formato de renderização
	 * @param subformato sub-formato de renderização.
	 */
	public ConfiguravelTableCellRenderer(final int formato, 
			final int subformato){
		this.subformato = -1;
		this.local = Locale.getDefault();
		this.setFormato(formato, subformato);
	}
	
	/**
	 * Define o formato e sub-formato de renderização.
	 *
	 * @param formato formato de renderização
	 * @param subformato sub-formato de renderização
	 */
	public void setFormato(final int formato, final int subformato){
		this.formato = formato;
		this.subformato = subformato;
	}
	
	/**
	 * Retorna o sub-formato de renderização.
	 *
	 * @return <code>int</code>
	 */
	public int getSubformato() {
		return this.subformato;
	}
	
	/**
	 * Retorna o formato de renderização.
	 *
	 * @return <code>int</code>
	 */
	public int getFormato() {
		return this.formato;
	}
	
	/**
	 * Define a localidade atual.
	 * 
	 * @param locale {@link Locale}
	 */
	public void setLocale(final Locale locale){
		this.local = locale;
	}
	
	/**
	 * Renderiza a célula com o formato informado.
	 *
	 * @param table {@link JTable}
	 * @param value valor no modelo da célula
	 * @param isSelected indicator de seleção da célula
	 * @param hasFocus indicador de foco da célula
	 * @param row linha da célula na tabela View
	 * @param column coluna da célula na tabela View
	 * 
	 * @return {@link Component} a ser utilizado para renderizar a célula.
	 */
	public Component getTableCellRendererComponent(final JTable table, 
			final Object value, final boolean isSelected, 
			final boolean hasFocus, final int row, 
			final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, 
				hasFocus, row, column);
		// The renderer component is reused for every cell, so the color is reset here; DINHEIRO
		// may turn it red.
		this.setForeground(Color.BLACK);
		String out = null;
		// Null values skip all formatting and keep the text the superclass already set.
		if (value != null){
			switch (formato){
				case ConfiguravelTableCellRenderer.BOOLEANO:
					if (value instanceof Boolean){
						if (((Boolean)value).booleanValue()){
							out = ConfiguravelTableCellRendererMessages.getMessages().getString("sim");
						} else {
							out = ConfiguravelTableCellRendererMessages.getMessages().getString("nao");
						}
					}
					this.setHorizontalAlignment(JLabel.CENTER);
					break;
				case ConfiguravelTableCellRenderer.CNPJ:
				// CPF and CNPJ share one branch. The value is tried as a CNPJ first and then as a
				// CPF, whichever of the two formato names.
				case ConfiguravelTableCellRenderer.CPF:
					if (new CNPJ(value.toString()).isValido()){
						try {
							MaskFormatter mf = 
								new MaskFormatter("##.###.###/####-##");
							// The input holds digits only, and the mask adds the punctuation:
							// 11222333000181 becomes 11.222.333/0001-81.
							mf.setValueContainsLiteralCharacters(false);
							out = mf.valueToString(value.toString());
							this.setHorizontalAlignment(JLabel.RIGHT);
						} catch (ParseException ex){
							ex.printStackTrace();
						}
					} else if (new CPF(
							value.toString()).isValido()){
						try {
							MaskFormatter mf = 
								new MaskFormatter("###.###.###-##");
							mf.setValueContainsLiteralCharacters(false);
							out = mf.valueToString(value.toString());
							this.setHorizontalAlignment(JLabel.RIGHT);
						} catch (ParseException ex){
							ex.printStackTrace();
						}
					}
					// If neither check passes, out stays null and the cell shows the superclass
					// text.
					break;
				case ConfiguravelTableCellRenderer.DATA:
					// Medium style in the renderer's locale. A value DateFormat cannot format
					// throws here, because this branch has no catch.
					DateFormat df = DateFormat.getDateInstance(
							DateFormat.MEDIUM, this.local);
					out = df.format(value);
					this.setHorizontalAlignment(JLabel.CENTER);
					this.setToolTipText(new SimpleDateFormat(
							"EEEEEE", this.local).format(value));
					break;
				case ConfiguravelTableCellRenderer.DINHEIRO:
					try {
						double f = 0;
						// Parsing only decides the sign. The original value is what gets
						// formatted, so it must be a Number; otherwise the exception is swallowed
						// and the plain text stays.
						f = Double.parseDouble(value.toString());
						NumberFormat nf = 
							NumberFormat.getCurrencyInstance(this.local);
						out = nf.format(value);
						if (f < 0){
							this.setForeground(Color.RED);
						} else {
							this.setForeground(Color.BLACK);
						}
					} catch (Exception e){
						//valor inválido para conversão
					}
					break;
				case ConfiguravelTableCellRenderer.PORCENTAGEM:
					NumberFormat nf = 
						NumberFormat.getPercentInstance(this.local);
					nf.setMaximumFractionDigits(5);
					nf.setMinimumFractionDigits(5);
					// Stored values are percent numbers: 12.5 becomes 0.125 and shows with five
					// fixed decimals, like 12.50000%. Unparsable text throws, because nothing here
					// catches it.
					out = nf.format(Double.
							parseDouble(value.toString()) / 100);
					this.setHorizontalAlignment(JLabel.RIGHT);
					break;
				default:
					break;
			}
		}
		// Only formatted output replaces the text the superclass already set.
		if (out != null){
			this.setValue(out);
		}
		return this;
	}

}
