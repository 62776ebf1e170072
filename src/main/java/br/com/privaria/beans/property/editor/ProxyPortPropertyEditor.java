package br.com.privaria.beans.property.editor;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.util.Locale;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 
 * Editor de portas para proxy.
 *
 */
@SuppressWarnings("serial")
public class ProxyPortPropertyEditor extends AbstractPropertyEditor {


	/**
	 * 
	 * Construtor publico.
	 */
	public ProxyPortPropertyEditor(){
		// The spinner starts at 80 and accepts the TCP ports 1 to 65535 in steps of 1.
		this.editor = new JSpinner();
		((JSpinner)this.editor).setModel(new SpinnerNumberModel(80, 1, 65535, 1));
	}
	
	/**
	 * Construtor que define a porta inicial.
	 *
	 * @param porta inicial
	 */
	public ProxyPortPropertyEditor(Integer porta){
		this();
		// Ports below 1 are raised to 1. A null porta throws NullPointerException when it is
		// unboxed.
		if (porta < 1){
			porta = 1;
		}
		((JSpinner)this.editor).setValue(porta);
	}
	
	 /**
     * Returns a value representing the current state of the editor.
     * 
     * @return the value
     */
    public Object getValue(){
        return ((JSpinner)this.editor).getValue();
    }
    
    /**
     * Set the value. The object must be of the right type. Usually the type is
     * a String, or the type of the attribute.
     * 
     * @param value the value to set
     */
    public void setValue(Object value){
    	// Anything that is not an Integer, including null and String, is ignored, and the current
    	// value is kept. Integers below 1 become 1.
    	if (value != null && value instanceof Integer){
    		if (((Integer)value) < 1){
    			value = 1;
    		}
    		((JSpinner)this.editor).setValue(value);
    	}
    }
    
    /**
     * Returns the value as a String that can be used with getJavaInitializationString()
     * 
     * @return the stringified value
     */
    public String getAsText(){
    	// The text is the spinner value's toString, for example "8080".
    	return ((JSpinner)this.editor).getValue().toString();
    }
    
    /**
     * Set the {@link Locale} used by this editor.
     * 
     * @param locale a non-null Locale
     */
    public void setLocale(Locale locale){
    	((JSpinner)this.editor).setLocale(locale);
    }
    
    /**
     * Return the {@link Locale} setted for this editor.
     * 
     * @return the Locale
     */
    public Locale getLocale(){
    	return ((JSpinner)this.editor).getLocale();
    }
}
