/*
 * Ties the generic controller to any PersistentObject, with one static listener list that every
 * instance of this controller shares.
 */
package br.com.privaria.controllers;

import br.com.privaria.db.AbstractController;
import br.com.privaria.db.PersistentObject;

import javax.swing.event.EventListenerList;

public class PropriedadesController extends AbstractController<PersistentObject> {

	private static final EventListenerList listeners = new EventListenerList();

	@Override
	protected EventListenerList getListeners() {
		return listeners;
	}
}
