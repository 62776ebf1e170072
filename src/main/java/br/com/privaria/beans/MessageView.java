package br.com.privaria.beans;

/**
 * Where a form shows its messages to the user.
 */
public interface MessageView {

	MessageView showMessage(String title, String text, boolean progress);

	MessagePanel getMessagePanel();

	/**
	 * Lets the view go after the given milliseconds.
	 */
	void finishUse(long ms);
}
