package br.com.privaria.beans;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Menu bar que irá conter os menus do frame principal. Também
 * contém os botoes do frame interno maximizado.
 */
public class IMenuBar extends JMenuBar {
  private BotoesInternalFrame botoesFrame = new BotoesInternalFrame(null);
  private JLabel icone = new JLabel();

  public IMenuBar() {
    super();

    botoesFrame.setVisible(false);
    add(botoesFrame);
  }

  /* (non-Javadoc)
   * @see javax.swing.JMenuBar#add(javax.swing.JMenu)
   */
  public JMenu add(JMenu c) {
    // Removing and re-adding the buttons keeps them after every menu.
    remove(botoesFrame);
    JMenu jm = super.add(c);
    add(botoesFrame);
    return jm;
  }

  public void setBotoesFrameVisible(boolean val) {
    botoesFrame.setVisible(val);
  }

  public void setFrame(JInternalFrame jf) {
    if (jf != null) {
      icone.setIcon(jf.getFrameIcon());
      // The icon label sits at position 0 only while a frame is set, and any JLabel found there is
      // taken to be it.
      if (!(getComponent(0) instanceof JLabel)) {
        add(icone, 0);
      }
      icone.repaint();
    }
    else {
      if ((getComponent(0) instanceof JLabel)) {
        remove(0);
      }
    }
    botoesFrame.setFrame(jf);
  }
}
