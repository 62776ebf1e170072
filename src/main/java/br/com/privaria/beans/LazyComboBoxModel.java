package br.com.privaria.beans;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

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
   // The placeholder shows until carregarDados fills the model. The thread starts before subclass
   // constructors finish, so their fields may still be unset.
   this.addElement(BeansMessages.getMessages().getString("loading"));
   (new DataLoader()).start();
  }
}
