package br.com.privaria.beans;

import java.awt.event.FocusListener;

/**
 * The label of a RequiredField; it listens for the field's focus to validate it.
 */
public interface RequiredFieldLabel extends FocusListener {
}
