package br.com.privaria.beans;

import br.com.privaria.db.Controller;
import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.ControllerEvent;
import br.com.privaria.db.ControllerListener;
import br.com.privaria.db.ControllerProvider;
import br.com.privaria.db.PersistentObject;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Um ComboBoxModel para trabalhar com um PersistentObject, Uma forma de
 * popular este combo esta disponivel
 * e é necessario chamar o método loadDados somente uma vez na primeira entrada.
 *
 *
 *  * Ele já manuciona automaticamentes um cache de dados assim nem sempre irá
 * visitar o DB, somente se o item ainda não estiver em cache, ou
 * for determinado algum refresh.
 *
 */

public class DBComboBoxModel extends AbstractListModel implements ComboBoxModel, DBCollectionModel, ControllerListener {
  /**
   * Model index layout: 0 is an empty slot, 1 is INSERT_NEW, and index n from 2 up shows
   * result-set row n-1, so getSize is the row count plus 2.
   */
  private ResultSet dados = null;
  private Object selectedObject = null;
  private PersistentObject dataType   = null;
  public static final String INSERT_NEW = "< INSERT NEW >";
  private CacheManager cacheManager = new CacheManager();

  /**
   * O Controller deste combobox
   */
  private Controller controller = null;

  /**
   * @param collectionObject Um PersistentObject a ser usado pelo combo para
   * pegar os dados do DB
   */
  public DBComboBoxModel(PersistentObject collectionObject) {
    dataType = collectionObject;
  }

  /**
   * Carrega os dados do banco de dados.
   */
  public void loadDados() throws ControllerCreationException, SQLException {
    // Clearing first keeps rows and size from the previous query from being served after a reload.
    // The selected index is not part of this reset.
    cacheManager.resetCache();
    if (getDataType() != null) {
      // Detaches from the previous controller so its events no longer trigger reloads of this
      // model.
      if (controller != null) {
        controller.removeControllerListener(this);
      }

      // The controller is looked up by simple class name, e.g. "a.b.Cliente" gives "Cliente".
      String cn = dataType.getClass().getName();
      cn = cn.substring(cn.lastIndexOf('.')+1);
      controller = ControllerProvider.getControllerProvider().getController(cn);
      controller.addControllerListener(this);
      dados = controller.getAll(dados, dataType);
      // The range -1..-1 tells listeners that the whole list may have changed.
      fireContentsChanged(this, -1, -1);
    }
    else {
      dados = null;
    }
  }

  /**
   * Obtem um ResultSet dos dados
   */
  public ResultSet getDados() {
    // isFirst is only a probe: if the result set can no longer be read, the data is reloaded.
    try {
      if (dados != null) {
        dados.isFirst();
      }
    }
    catch (SQLException e) {
      // Only for error code -158 is the old result set dropped before reloading; any other error
      // passes it back to getAll. Reload failures are printed and the current value is returned.
      if (e.getErrorCode() == -158) {
        dados = null;
      }
      try {
        loadDados();
      }
      catch (ControllerCreationException e1) {
        e1.printStackTrace();
      }
      catch (SQLException e1) {
        e1.printStackTrace();
      }
    }

    return dados;
  }

  /**
   * Pega o Map de colunas do respectivo index. Este index é relativo
   * ao resultSet, e não ao model, portando deve-se considerar a linha
   * para INSERT NEW.
   */
  public Map<String, Object> getDataAt(int index) throws SQLException {
    // Shifts the model index by one, so model index 2 reads row 1 and model index 1 returns null.
    // The map cache is keyed by this shifted value.
    index-=1;

    HashMap<String, Object> dadosD = new HashMap<String, Object>(1);

    if ((index == 0) || (getDados() == null)) {
      return null;
    }

    Map<String, Object> cache = cacheManager.getMap(index);

    if (cache != null) {
      return cache;
    }

    // Walks from before the first row on every uncached lookup, so the result set must be
    // scrollable and the cost grows with the row position.
    ResultSetMetaData md = dados.getMetaData();

    dados.beforeFirst();
    for (int i = 0; i < index; i++) {
      dados.next();
    }

    // Columns with the same name overwrite each other in the map, and the last one wins.
    for (int i = 1; i <= md.getColumnCount(); i++) {
      dadosD.put(md.getColumnName(i),
          (dados.getObject(i) == null) ? null : dados.getObject(i));

      Object o = dadosD.get(md.getColumnName(i));

      // JDBC date types become java.util.Date and BigDecimal becomes Double, which can lose digits
      // beyond double precision.
      if (o instanceof Date) {
        o = new java.util.Date(((Date)o).getTime());
      }
      else if (o instanceof Timestamp) {
        o = new java.util.Date(((Timestamp)o).getTime());
      }
      else if (o instanceof BigDecimal) {
        o = new Double(((BigDecimal)o).doubleValue());
      }

      dadosD.put(md.getColumnName(i), o);
    }

    cacheManager.add(index, dadosD);

    return dadosD;
  }

  /**
   * Pega o PersistentObject do index. Para saber explicação com relação
   * ao index veja/leia getDataAt.
   */
  public PersistentObject getPersistentObject(int index) throws SQLException {
    if ((index == 0) || (getDados() == null)) {
      return null;
    }

    // This cache is keyed by model index, unlike the map cache in getDataAt.
    PersistentObject obj = (PersistentObject)cacheManager.get(index);

    if (obj != null) {
      return obj;
    }

    try {
      // The data type's class needs a public no-argument constructor.
      obj = getDataType().getClass().newInstance();
    }
    catch (InstantiationException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    Map dadosD = getDataAt(index);

    if (dadosD == null) {
      return null;
    }

    obj.setDados(dadosD);

    cacheManager.add(index, obj);

    return obj;
  }

  /* (non-Javadoc)
   * @see javax.swing.ListModel#getElementAt(int)
   */
  public Object getElementAt(int index) {
    if (index == 1) {
      return INSERT_NEW;
    }
    else {
      try {
        return getPersistentObject(index);
      }
      catch (SQLException e) {
        return null;
      }
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.ListModel#getSize()
   */
  public int getSize() {
    if (getDados() == null) {
      return 0;
    }

    // The row count comes from moving to the last row, e.g. 5 rows give size 7 and an empty result
    // gives 2. The value is kept until the next resetCache.
    if (cacheManager.isCachedSizeClear()) {
      try {
        dados.last();
        cacheManager.setSizeCached(dados.getRow() + 2);
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }

    return cacheManager.getSizeCached();
  }

  /* (non-Javadoc)
   * @see javax.swing.ComboBoxModel#getSelectedItem()
   */
  public Object getSelectedItem() {
    return selectedObject;
  }

  /**
   * Obtem o index do objeto selecionado, sendo -1 quando nenhum estiver selecionado,
   * e tais valores correspondem ao index do model.
   */
  public int getSelectedIndex() {
    return cacheManager.getSelectedIndex();
  }

  /**
   * Define um PersistentObject como o item selecionado.
   */
  public void setSelectedItem(PersistentObject o) throws SQLException {
    // Scans from the last index down, comparing toString, so with duplicate texts the highest
    // index wins. o must not be null. Without a match the selection is cleared.
    for (int i = getSize() - 1; i > 0; i--) {
      if ((getPersistentObject(i) == null) || !getPersistentObject(i).toString().equals(o.toString())) {
        continue;
      }
      else {
        cacheManager.setSelectedIndex(i);
        selectedObject = o;
        fireContentsChanged(this, -1, -1);
        return;
      }
    }

    cacheManager.setSelectedIndex(-1);
    selectedObject = null;
    fireContentsChanged(this, -1, -1);
  }

  /**
   * Define um item como o item selecionado, a coluna é usada para encontrar o objeto no model dados
   * cujo valor é item.
   */
  public void setSelectedItem(Object item, String coluna) throws SQLException {
    // A null item or no data leaves the current selection untouched.
    if ((getDados() == null) || (item == null)) {
      return;
    }

    // Skips the scan when the current selection already holds this value in the column.
    if ((selectedObject instanceof PersistentObject) &&
        item.equals(((PersistentObject)selectedObject).getAsMap().get(coluna))) {
      return;
    }

    // Scans forward from the first row and stops at the first match. Values are compared as text,
    // so Integer 5 matches "5".
    for (int i = 2; i < getSize(); i++) {
      if ((getDataAt(i) == null) || (getDataAt(i).get(coluna) == null)) {
        continue;
      }
      else if (getDataAt(i).get(coluna).toString().equals(item.toString())) {
        cacheManager.setSelectedIndex(i);
        selectedObject = getPersistentObject(i);
        fireContentsChanged(this, -1, -1);
        return;
      }
    }

    cacheManager.setSelectedIndex(-1);
    selectedObject = null;

    fireContentsChanged(this, -1, -1);
  }

  /* (non-Javadoc)
   * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
   */
  public void setSelectedItem(Object anItem) {
    if (anItem instanceof PersistentObject) {
      try {
        setSelectedItem((PersistentObject)anItem);
      }
      catch (SQLException e) {
        // A database error leaves the selection as it was.
        return;
      }
    }
    else {
      // Any value that is not a PersistentObject, including the INSERT_NEW text, clears the
      // selection.
      cacheManager.setSelectedIndex(-1);
      selectedObject = null;

      fireContentsChanged(this, -1, -1);
    }
  }

  /**
   * Define um index como o selecionado.
   */
  public void setSelectedIndex(int index) {
    // Stores a PersistentObject element in the object cache under the same model index that
    // getPersistentObject reads; the INSERT_NEW text is not cached.
    selectedObject = getElementAt(index);
    cacheManager.setSelectedIndex(index);
    if (selectedObject instanceof PersistentObject) {
      cacheManager.add(index, selectedObject);
    }

    fireContentsChanged(this, -1, -1);
  }

  /**
   * Define o PersistentObject referente a chamada lançada na query e recarrega os dados.
   */
  public void setDataType(PersistentObject collectionObject) {
    dataType = collectionObject;
    try {
      loadDados();
    }
    catch (ControllerCreationException e) {
      // Unlike the listener callbacks, load errors here reach the caller as unchecked exceptions.
      throw new RuntimeException(e);
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Pega o PersistentObject referente a chamada lançada na query.
   */
  public PersistentObject getDataType() {
    return dataType;
  }

  /* (non-Javadoc)
   * @see br.com.privaria.beans.DBCollectionModel#filter()
   */
  public void filter() throws ControllerCreationException, SQLException {
    cacheManager.resetCache();
    if (getDataType() != null) {
      String cn = dataType.getClass().getName();
      cn = cn.substring(cn.lastIndexOf('.')+1);
      // Uses the provider's controller directly, and listener registration stays with the
      // controller from the last loadDados.
      dados = ControllerProvider.getControllerProvider().getController(cn).filterBy(dados, dataType);

      fireContentsChanged(this, -1, -1);
    }
    else {
      dados = null;
    }

  }

  protected void finalize() throws Throwable {
    super.finalize();
    // dados is only non-null while dataType is non-null, since every path that sets dados checks
    // dataType first.
    if (dados != null) {
      String cn = dataType.getClass().getName();
      cn = cn.substring(cn.lastIndexOf('.')+1);
      ControllerProvider.getControllerProvider().getController(cn).freeResource(dados);
    }
  }

  /**
   * Holds objects by model index, column maps by the shifted index of getDataAt, the cached size,
   * where -1 means not yet counted, and the selected model index.
   */
  private class CacheManager {
    private Map<Integer, Object> cacheBO = new HashMap<Integer, Object>();
    private Map<Integer, Map<String, Object>> cacheMapToColumn = new HashMap<Integer, Map<String, Object>>();
    private int sizeCache = -1;
    private int selectedIndex = -1;

    void resetCache() {
      cacheBO.clear();
      cacheMapToColumn.clear();
      sizeCache = -1;
    }

    void add(Integer index, Object obj) {
      cacheBO.put(index, obj);
    }

    Object get(Integer index) {
      return cacheBO.get(index);
    }

    void add(Integer index, Map<String, Object> obj) {
      cacheMapToColumn.put(index, obj);
    }

    Map<String, Object> getMap(Integer index) {
      return cacheMapToColumn.get(index);
    }

    void setSizeCached(int value) {
      sizeCache = value;
    }

    int getSizeCached() {
      return sizeCache;
    }

    boolean isCachedSizeClear() {
      return (sizeCache == -1);
    }

    /**
     * Pega o index do objeto selecionado, relativo ao MODEL.
     */
    public int getSelectedIndex() {
      return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
    }
  }

  /* (non-Javadoc)
   * @see br.com.privaria.db.ControllerListener#adicionadoNovo(br.com.privaria.db.ControllerEvent)
   */
  public void adicionadoNovo(ControllerEvent con) {
    // Inserts, updates and deletes reload the whole list, and errors are only printed.
    try {
      loadDados();
    }
    catch (ControllerCreationException e) {
      e.printStackTrace();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see br.com.privaria.db.ControllerListener#atualizado(br.com.privaria.db.ControllerEvent)
   */
  public void atualizado(ControllerEvent con) {
    try {
      loadDados();
    }
    catch (ControllerCreationException e) {
      e.printStackTrace();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see br.com.privaria.db.ControllerListener#selecionado(br.com.privaria.db.ControllerEvent)
   */
  public void selecionado(ControllerEvent con) {
  }

  /* (non-Javadoc)
   * @see br.com.privaria.db.ControllerListener#deletado(br.com.privaria.db.ControllerEvent)
   */
  public void deletado(ControllerEvent con) {
    try {
      loadDados();
    }
    catch (ControllerCreationException e) {
      e.printStackTrace();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see br.com.privaria.db.ControllerListener#filtrado(br.com.privaria.db.ControllerEvent)
   */
  public void filtrado(ControllerEvent con) {
  }
}
