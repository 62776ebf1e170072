/*
 * Ties the generic controller to Acesso records, with one static listener list that every instance
 * of this controller shares.
 */
package br.com.privaria.controllers;

import br.com.privaria.db.AbstractController;
import br.com.privaria.security.Acesso;

import javax.swing.event.EventListenerList;

public class AcessoController extends AbstractController<Acesso> {

	private static final EventListenerList listeners = new EventListenerList();

	@Override
	protected EventListenerList getListeners() {
		return listeners;
	}
}
