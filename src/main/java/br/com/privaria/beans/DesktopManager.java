package br.com.privaria.beans;

import java.awt.Container;
import java.beans.PropertyVetoException;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Fiz uma classe para controlar os DesktopManager, estas controlarão minimizados,
 * maximizados e os demais eventos.
 *
 */
public class DesktopManager extends DefaultDesktopManager {
  private JDesktopPane desktop = null;
  private Container principal = null;

  public DesktopManager(JDesktopPane desktop) {
    super();
    this.desktop = desktop;
  }

  /* (non-Javadoc)
   * @see javax.swing.DefaultDesktopManager#maximizeFrame(javax.swing.JInternalFrame)
   */
  public void maximizeFrame(JInternalFrame f) {
    // Removes the border and moves the frame up by its top inset, growing it by the same amount,
    // so the title area sits above the desktop. E.g. a top inset of 24 in an 800x600 parent gives
    // bounds 0, -24, 800, 624.
    super.maximizeFrame(f);
    f.setBorder(null);
    setBoundsForFrame(f, 0, -f.getInsets().top, f.getParent().getBounds().width,
    f.getParent().getBounds().height + f.getInsets().top);

    if (f.isVisible()) {
        setNorthPaneVisible(f, false);
      maximizadoAtivo(f);
    }
  }

  /**
   * Requires a BasicInternalFrameUI; any other UI throws, and the exception is only printed.
   */
  private void setNorthPaneVisible(JInternalFrame f, boolean valor) {
    try {
      ((BasicInternalFrameUI)f.getUI()).getNorthPane().setVisible(valor);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.DefaultDesktopManager#activateFrame(javax.swing.JInternalFrame)
   */
  public void activateFrame(JInternalFrame f) {
    // A maximized frame gets the same layout as in maximizeFrame; any other activation removes the
    // frame buttons from the menu bar.
    super.activateFrame(f);
    if (f.isVisible() && f.isMaximum()) {
      f.setBorder(null);
      setBoundsForFrame(f, 0, -f.getInsets().top, f.getParent().getBounds().width,
      f.getParent().getBounds().height + f.getInsets().top);

      setNorthPaneVisible(f, false);

      maximizadoAtivo(f);
    }
    else {
      minimizadoAtivo();
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.DefaultDesktopManager#closeFrame(javax.swing.JInternalFrame)
   */
  public void closeFrame(JInternalFrame f) {
    super.closeFrame(f);
  }


  /* (non-Javadoc)
   * @see javax.swing.DefaultDesktopManager#deiconifyFrame(javax.swing.JInternalFrame)
   */
  public void deiconifyFrame(JInternalFrame f) {
    // Closing is turned off while iconified and turned back on here.
    f.setClosable(true);
    super.deiconifyFrame(f);
    if (f.isVisible() && f.isMaximum()) {
      maximizadoAtivo(f);
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.DefaultDesktopManager#iconifyFrame(javax.swing.JInternalFrame)
   */
  public void iconifyFrame(JInternalFrame f) {
    f.setClosable(false);
    super.iconifyFrame(f);
    minimizadoAtivo();
  }

  /* (non-Javadoc)
   * @see javax.swing.DefaultDesktopManager#minimizeFrame(javax.swing.JInternalFrame)
   */
  public void minimizeFrame(JInternalFrame f) {
    super.minimizeFrame(f);
    // Restoring brings back the title bar and the look-and-feel border removed on maximize.
    setNorthPaneVisible(f, true);
    f.setBorder(UIManager.getBorder("InternalFrame.border"));
    if (f.isVisible()) {
      minimizadoAtivo();
    }

  }

  /**
   * Walks up from the desktop to the first JFrame and keeps it. The desktop must sit inside a
   * JFrame whose menu bar is an IMenuBar.
   */
  private JFrame getPrincipal() {
    if (principal == null) {
      principal = desktop.getParent();
      while (!(principal instanceof JFrame)) {
        principal = principal.getParent();
      }
    }


    return (JFrame)principal;
  }



  /**
   * Does not call super. A frame that is no longer visible hands activation to the first visible
   * internal frame.
   */
  public void deactivateFrame(JInternalFrame f) {
    minimizadoAtivo();
    if (!f.isVisible()) {
      myActivateNextFrame(desktop);
    }
  }



  /*
   * Eventos que farei assim que o frame do sistema for maximizado,
   * colocar um icone dele mesmo a esquerda do menu.
   */
  private void maximizadoAtivo(JInternalFrame f) {
    ((IMenuBar)getPrincipal().getJMenuBar()).setBotoesFrameVisible(true);
    ((IMenuBar)getPrincipal().getJMenuBar()).setFrame(f);

    // Appends " -- " and the frame title, e.g. "App" becomes "App -- Clientes". A suffix already
    // there (activateFrame runs before maximizeFrame and deiconifyFrame) is replaced, not repeated.
    String titulo = getPrincipal().getTitle();
    getPrincipal().setTitle((titulo.indexOf(" --") > -1 ? titulo.substring(0, titulo.indexOf(" --")) : titulo) + " -- " + f.getTitle());
  }

  /*
   * Eventos que farei assim que o frame do sistema for minimizado,
   * REMOVER o menu minimizado.
   */
  private void minimizadoAtivo() {
    ((IMenuBar)getPrincipal().getJMenuBar()).setBotoesFrameVisible(false);
    ((IMenuBar)getPrincipal().getJMenuBar()).setFrame(null);

    // Cuts the title at the first " --", undoing the suffix from maximizadoAtivo; a base title
    // that itself contains " --" is cut there too.
    if (getPrincipal().getTitle().indexOf(" --") > -1) {
      getPrincipal().setTitle(getPrincipal().getTitle().substring(
          0,
          getPrincipal().getTitle().indexOf(" --")
          )
      );
    }
  }

  /*
   * Eventos que pegam a janela da frente dado um container
   */
  private void myActivateNextFrame(Container c) {
    JInternalFrame nextFrame = null;

    if (c == null) {
      return;
    }

    // Takes the first visible internal frame in child order. A veto on selection is ignored and
    // the frame is still brought to front.
    for (int i = 0; i < c.getComponentCount(); i++) {
      if ((c.getComponent(i) instanceof JInternalFrame) &&
          ((JInternalFrame)c.getComponent(i)).isVisible()) {
        nextFrame = (JInternalFrame)c.getComponent(i);
        break;
      }
    }

    if (nextFrame != null) {
      try {
        nextFrame.setSelected(true);
      }
      catch (PropertyVetoException e) {
      }
      nextFrame.moveToFront();
    }
  }


}
