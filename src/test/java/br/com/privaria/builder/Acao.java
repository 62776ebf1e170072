package br.com.privaria.builder;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A program's action class, as the XML files name it: a static getAction() gives its listener.
 */
public class Acao {

	public static final List<String> executadas = new ArrayList<String>();

	private static final ActionListener ACAO = e -> executadas.add(e.getActionCommand());

	public static ActionListener getAction() {
		return ACAO;
	}
}
