package br.com.privaria.beans;

/**
 * The panel of a MessageView that holds the message text.
 */
public interface MessagePanel {

	void setMessage(String text, boolean progress);

	void piscar(boolean piscar);
}
