package br.com.privaria.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Um combo box com os possiveis valores de idioma de uma Locale (sem o país),
 * ordenados pelo codigo do idioma.
 */
public class LanguageEditor extends JComboBox {
  public LanguageEditor() {
    this(null);
  }

  /**
   * Cria um LanguageEditor do zero, usando como base uma
   * lista, sendo esta lista com as Locale.
   */
  public LanguageEditor(ArrayList<Locale> lista) {
    String[] models = null;
    Map m = new HashMap();
    Locale[] todas = null;

    if (lista != null) {
      todas = lista.toArray(new Locale[lista.size()]);
    }
    else {
      todas = Locale.getAvailableLocales();
    }

    // The map acts as a set, so each language code appears once, e.g. en_US and en_GB both give
    // "en". A null list uses every locale the JVM offers.
    for (int i = 0; i < todas.length; i++) {
      m.put(todas[i].getLanguage().toString(), null);
    }

    models = new String[m.size()];
    Set s = m.keySet();
    int i = 0;
    for (Iterator iter = s.iterator(); iter.hasNext();) {
      models[i++] = (String)iter.next();
    }

    Arrays.sort(models);

    setModel(new DefaultComboBoxModel(models));
    setRenderer(new LocaleComboBoxRenderer());

  }
}
