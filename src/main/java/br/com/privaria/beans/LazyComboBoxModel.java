package br.com.privaria.beans;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public abstract class LazyComboBoxModel extends DefaultComboBoxModel
                                                 implements ComboBoxModel {
  private class DataLoader extends Thread {
    public void run() {
      carregarDados();
    }
  }

  /**
   * Carrega os dados do ComboBox; chamado numa thread separada.
   */
  abstract public void carregarDados();

  public LazyComboBoxModel() {
   // The placeholder shows until carregarDados fills the model. The thread is started from the
   // event queue, so a subclass built on the event thread has finished its constructor by then.
   this.addElement(BeansMessages.getMessages().getString("loading"));
   SwingUtilities.invokeLater(new Runnable() {
     public void run() {
       (new DataLoader()).start();
     }
   });
  }
}
