package br.com.privaria.beans;

import java.awt.Component;

/**
 * A form field that a ZLabel validates when focus leaves it.
 */
public interface RequiredField {

	/**
	 * @return the value to validate; null or "" counts as empty
	 */
	Object getRequiredValue();

	/**
	 * @return true when the component is a part of this field
	 */
	boolean isSameComponent(Component component);
}
