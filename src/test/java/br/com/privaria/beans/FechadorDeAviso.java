package br.com.privaria.beans;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Closes the first message dialog that shows up, as a user would, and keeps its message.
 */
public class FechadorDeAviso extends Thread {

	public final List<Object> mensagens = new ArrayList<Object>();

	public FechadorDeAviso() {
		setDaemon(true);
		start();
	}

	public void run() {
		while (mensagens.isEmpty()) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					mensagens.add(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
					w.dispose();
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
