package br.com.privaria.beans.event;

import br.com.privaria.db.ControllerListener;

import java.awt.event.ActionListener;

/**
 * An action that inserts a record; DBComboBox hands it the ControllerListener to tell when the
 * record is added.
 */
public interface ActionsListenerWithControllerListener extends ActionListener {

	void setControllerListener(ControllerListener listener);
}
