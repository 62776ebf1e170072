/*
 * A modal 400x200 dialog, centered on its owner, showing one message as large centered HTML in a
 * read-only transparent pane.
 */
package br.com.privaria.beans;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

public class MessagerDialog extends JDialog {
  private JEditorPane ep = new JEditorPane();

  public MessagerDialog(Frame owner, String title) throws HeadlessException {
    super(owner, title);
    setModal(true);
    setSize(new Dimension(400, 200));
    setLocationRelativeTo(owner);

    ep.setContentType("text/html");
    ep.setEditable(false);
    ep.setOpaque(false);

    getContentPane().add(ep, BorderLayout.CENTER);
  }

  public void setMessage(String msg) {
    // Each call replaces the previous text; msg is inserted as is, so tags in it are rendered.
    ep.setText("<html><body><center><font size=6>" + msg + "</font></center></body></html>");


  }
}
