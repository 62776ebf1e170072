/*
 * Shows each combo value as a readable name by looking it up among the JVM's available locales,
 * first as a language code and then as a country code, and falls back to the value's own text. The
 * lookup maps are built lazily on the first render and reused for every later cell.
 */
package br.com.privaria.beans;

import java.awt.Component;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renderer usado junto com LanguageEditor
 *
 *
 */
public class LocaleComboBoxRenderer extends BasicComboBoxRenderer {
  private Map idiomas = null;
  private Map paises  = null;

  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    Object o = null;

    // Both maps are filled together on the first render, so idiomas being non-null also means
    // paises is ready.
    if (idiomas == null) {
      Locale[] locales = Locale.getAvailableLocales();
      idiomas = new HashMap(30);
      paises = new HashMap(30);
      for (int i = 0; i < locales.length; i++) {
        idiomas.put(locales[i].getLanguage(), locales[i].getDisplayLanguage());
        paises.put(locales[i].getCountry(), locales[i].getDisplayCountry());
      }
    }

    // A code found in both maps is shown with its language name.
    if ((o = idiomas.get(value)) == null) {
      o = paises.get(value);
    }

    setText((o != null) ? o.toString() : ((value == null) ? "" : value.toString()));

    return this;
  }
}
