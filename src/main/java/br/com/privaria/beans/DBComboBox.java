/*
 * An editable combo box over a DBComboBoxModel of PersistentObjects, with a DBComboBoxEditor text
 * field and a key listener that does type-ahead search. Choosing the item whose text is "< INSERT
 * NEW >" runs a configured insert action; when that action reports a new record, the model is
 * reloaded and the new object is selected. Focus listeners and the background colour are mirrored
 * onto the editor, so the combo box and its text field act as one field. Through RequiredField it
 * exposes the data map of the selected row.
 */
package br.com.privaria.beans;

import br.com.privaria.beans.event.ActionsListenerWithControllerListener;
import br.com.privaria.db.ControllerCreationException;
import br.com.privaria.db.ControllerEvent;
import br.com.privaria.db.ControllerListener;
import br.com.privaria.db.PersistentObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DBComboBox extends JComboBox implements RequiredField {

	/**
	 * Field initialisers run only after JComboBox's constructor, which can already call the
	 * overridden focus and background methods; that is why those overrides check editorDBC for
	 * null.
	 */
	private JTextField editorDBC = new DBComboBoxEditor();
	private ActionsListenerWithControllerListener insertActionListener = null;
	private Buscador buscador = new Buscador();

	public DBComboBox() {
		super();
		this.setRenderer(new DBComboBoxRenderer());

		editorDBC.addKeyListener(buscador);
		editorDBC.addFocusListener(new FocusObserver());
		this.setEditor((ComboBoxEditor) editorDBC);

		// The model starts with no data type; setDataType, called by the PersistentObject
		// constructor, supplies one later.
		this.setModel(new DBComboBoxModel(null));

		this.setEditable(true);
	}

	public DBComboBox(PersistentObject pe) {
		this();
		if (dataModel instanceof DBComboBoxModel) {
			setDataType(pe);
		}
	}

	public DBComboBoxModel getDBModel() {
		if (dataModel instanceof DBComboBoxModel) {
			return (DBComboBoxModel) dataModel;
		}
		return null;
	}

	@Override
	public String getName() {
		return "DBComboBox";
	}

	@Override
	public void setSelectedItem(Object item) {
		// The model records the choice first, so the sentinel stays selected while the insert
		// action runs.
		getDBModel().setSelectedItem(item);
		if (item != null && item.toString().equals("< INSERT NEW >")) {
			if (insertActionListener != null) {
				// When a record is added, the list is reloaded and this method is called again
				// with the new object, which selects it in the refreshed model.
				ControllerListener listener = new ControllerListener() {

					public void adicionadoNovo(ControllerEvent e) {

						try {
							getDBModel().loadDados();
						} catch (ControllerCreationException e1) {
							e1.printStackTrace();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}

						setSelectedItem(e.getPersistentObject());
					}

					public void atualizado(ControllerEvent e) {
					}

					public void deletado(ControllerEvent e) {
					}

					public void filtrado(ControllerEvent e) {
					}

					public void selecionado(ControllerEvent e) {
					}
				};
				insertActionListener.setControllerListener(listener);
				// The action command carries the class name of the model's data type, so the
				// action knows which kind of record to create.
				insertActionListener.actionPerformed(new ActionEvent(this, 0, getDBModel().getDataType().getClass().getName()));
			} else {
				String msgNotSupported = PaginadorDeTabelaMessages.getMessages().getString("OperationNotSupported");
				JOptionPane.showMessageDialog(this, msgNotSupported);
			}
		}
	}

	public void setInsertNewListener(ActionsListenerWithControllerListener listener) {
		this.insertActionListener = listener;
	}

	@Override
	public int getSelectedIndex() {
		// Falls back to JComboBox's own index only when the model has been replaced by one that is
		// not a DBComboBoxModel.
		return getDBModel() == null ? super.getSelectedIndex() : getDBModel().getSelectedIndex();
	}

	public Map getDataAt(int index) throws SQLException {
		return getDBModel().getDataAt(index);
	}

	public PersistentObject getPersistentObject(int index) throws SQLException {
		return getDBModel().getPersistentObject(index);
	}

	/**
	 * Cached display strings belong to the previous type, so they are dropped; configureCache then
	 * checks whether the formatter knows the new type's simple class name.
	 */
	public void setDataType(PersistentObject dataType) {
		getDBModel().setDataType(dataType);
		buscador.resetCache();
		if (dataType != null) {
			buscador.configureCache(dataType.getClass().getSimpleName());
		}
	}

	public void filter() throws ControllerCreationException, SQLException {
		getDBModel().filter();
		buscador.resetCache();
	}

	public void loadDados() throws ControllerCreationException, SQLException {
		getDBModel().loadDados();
		buscador.resetCache();
	}

	public void setSelectedItem(Object item, String field) throws SQLException {
		getDBModel().setSelectedItem(item, field);
	}

	/**
	 * Type-ahead search: it selects the first element whose display text starts with what the user
	 * typed and highlights the completed remainder.
	 */
	private class Buscador extends KeyAdapter {

		private PersistentObject oldSelecion = null;
		private String searchString = null;
		private Map<PersistentObject, String> asStringCache = new HashMap<PersistentObject, String>(10);
		private boolean hasFormatter = false;

		@Override
		public void keyReleased(KeyEvent keyEvent) {

			// The search text is the editor text up to the selection start, which excludes the
			// highlighted completion. For example, with text "Maria" and the selection starting at
			// 3, the search text is "Mar".
			searchString = (getEditor().getItem() != null) ? ((JTextField) getEditor()).getText 
				().substring(0, ((JTextField) getEditor()).getSelectionStart()) : null;

			if (searchString == null) {
				searchString = "" + keyEvent.getKeyChar();
			}

			// Backspace first deletes only the highlighted completion, so one more character is
			// dropped here. For example, "Mar" plus a highlighted "ia" becomes text "Mar" and
			// search text "Ma".
			if (keyEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				if (searchString.length() == 0) {
					searchString = "";
				} else {
					searchString = searchString.substring(0, searchString.length() - 1);
				}
			}

			// An empty search goes back to the first entry.
			if (searchString.equals("")) {
				setSelectedIndex(0);
			} else {

				// If the previous match still starts with the search text, it is shown again and
				// the list is not scanned.
				if (oldSelecion == null || !getPersistentObjectAsString(oldSelecion).startsWith(searchString)) {

					// Linear scan in model order; the comparison ignores case and the first hit
					// wins.
					for (int i = 0; i < dataModel.getSize(); i++) {
						Object elementAt = dataModel.getElementAt(i);
						if (elementAt != null && elementAt instanceof PersistentObject) {

							if (getPersistentObjectAsString(((PersistentObject) elementAt)).toLowerCase().startsWith(
									searchString.toLowerCase())) {

								setSelectedIndex(i);
								oldSelecion = (PersistentObject) elementAt;
								break;
							}

						}
					}

				} else {
					getEditor().setItem(oldSelecion);
				}

				((JTextField) getEditor()).setSelectionStart(((JTextField) getEditor()).getText().toLowerCase().indexOf(
						searchString.toLowerCase())
						+ searchString.length());
				((JTextField) getEditor()).setSelectionEnd(((JTextField) getEditor()).getText().length());
			}
		}

		void configureCache(String dataType) {
			hasFormatter = DBComboBoxEditor.generalFormatter.hasFormatter(dataType);
		}

		/**
		 * Display text comes from the shared formatter (argument 1) when the type has one,
		 * otherwise from getAsString(0), the same order the editor uses, so the search matches
		 * what is shown.
		 */
		private String getPersistentObjectAsString(PersistentObject pe) {
			String ret = null;
			if (hasFormatter && (ret = asStringCache.get(pe)) == null) {
				ret = DBComboBoxEditor.generalFormatter.format(pe, 1, pe.getClass()
						.getSimpleName());
			}
			if (ret == null) {
				ret = pe.getAsString(0);
			}
			return ret;

		}

		void resetCache() {
			asStringCache.clear();
		}
	}

	/**
	 * Closes the popup when the field loses focus, so the list does not stay open after the user
	 * moves on.
	 */
	private class FocusObserver implements FocusListener {

		public void focusGained(FocusEvent focusEvent) {

		}

		public void focusLost(FocusEvent focusEvent) {
			DBComboBox.this.setPopupVisible(false);
		}
	}

	/**
	 * The data map of the selected row, or null when the lookup throws, for example when nothing
	 * is selected.
	 */
	public Object getRequiredValue() {
		Object value = null;
		try {
			value = getDataAt(getSelectedIndex());
		} catch (Exception e) {
		}
		return value;
	}

	public boolean isSameComponent(Component parOther) {
		// Focus normally sits in the editor, so the editor counts as this component too.
		return parOther == this || parOther == editorDBC;
	}

	@Override
	public synchronized void addFocusListener(FocusListener focusListener) {
		super.addFocusListener(focusListener);
		if (editorDBC != null) {
			editorDBC.addFocusListener(focusListener);
		}

	}

	@Override
	public synchronized void removeFocusListener(FocusListener focusListener) {
		super.removeFocusListener(focusListener);
		if (editorDBC != null) {
			editorDBC.removeFocusListener(focusListener);
		}
	}

	/** Returns the background color for this component. */
	@Override
	public Color getBackground() {
		return editorDBC != null ? editorDBC.getBackground() : super.getBackground();
	}

	/**
	 * Sets the background color for this component.
	 * 
	 * @param color
	 *            the desired background <code>Color</code>
	 */
	@Override
	public void setBackground(Color color) {
		if (editorDBC != null) {
			editorDBC.setBackground(color);
		}
		super.setBackground(color);
	}

	/**
	 * The listeners are walked in reverse class/listener pairs, as Swing does, but the basic combo
	 * popup's handler is skipped by class name, so that handler is not notified of selection
	 * changes.
	 */
	@Override
	protected void fireItemStateChanged(ItemEvent itemEvent) {

		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ItemListener.class) {
				if (!listeners[i + 1].getClass().getName().equals(
						"javax.swing.plaf.basic.BasicComboPopup$Handler")) {
					((ItemListener) listeners[(i + 1)]).itemStateChanged(itemEvent);
				}
			}
		}

	}
}
