package br.com.privaria.beans;

import br.com.privaria.db.PersistentObject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Um renderer para uso no renderer do JCombo.usando o resultado da operação getAsString do PersistentObject
 * encapsulado. Ela é direcionada ao uso junto com a classe DBComboBoxModel.
 */
public class DBComboBoxRenderer extends BasicComboBoxRenderer {
  /**
   * Default getAsString formats: 0 for the text and 1 for the tooltip.
   */
  private int format  = 0;
  private int toolTip = 1;

  public DBComboBoxRenderer() {
    super();
  }

  /**
   * Cria um renderer com um format informado. O toolTip usa o formato padrão.
   */
  public DBComboBoxRenderer(int format) {
    super();
    this.format = format;
  }
  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {
    // The super call sets the colors and the text from value.toString(), and the lines below
    // override them.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    if (value instanceof PersistentObject) {
      setText(((PersistentObject)value).getAsString(this.format));
      setToolTipText(((PersistentObject)value).getAsString(toolTip));
    }
    else {
      // The same component is reused for every cell, so the tooltip and color are reset here or
      // the previous cell's values would carry over.
      setToolTipText("");
    }

    // Any value whose trimmed text equals INSERT_NEW is drawn as the insert row, in red with its
    // own text and tooltip.
    if ((value != null) && value.toString().trim().equals(DBComboBoxModel.INSERT_NEW)) {
      setText(PaginadorDeTabelaMessages.getMessages().getString("INSERT_NEW"));
      setForeground(Color.RED);
      setToolTipText(PaginadorDeTabelaMessages.getMessages().getString("INSERT_NEW_TOOLTIP"));
    }
    else if (!isSelected) {
      setForeground(Color.BLACK);
    }



    return this;
  }

  /**
   * Cria um renderer com um format informado. .
   *
   * @param format O format para PersistentObject.getAsString a ser aplicado no valor principal do combo box
   * @param toolTipFormat O format para PersistentObject.getAsString a ser aplicado no toolTip
   */
  public DBComboBoxRenderer(int format, int toolTipFormat) {
    super();
    this.format = format;
    this.toolTip = toolTipFormat;
  }

  /**
   * Pega o format igual a:
   * @see PersistentObject#getAsString(int)
   */
  public int getFormat() {
    return format;
  }

  /**
   * Seta o formato igual a:
   * @see PersistentObject#getAsString(int)
   */
  public void setFormat(int format) {
    this.format = format;
  }
}
