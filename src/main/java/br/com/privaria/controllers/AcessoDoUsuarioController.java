/*
 * Ties the generic controller to AcessoDoUsuario records, with one static listener list that every
 * instance of this controller shares.
 */
package br.com.privaria.controllers;

import br.com.privaria.db.AbstractController;
import br.com.privaria.security.AcessoDoUsuario;

import javax.swing.event.EventListenerList;

public class AcessoDoUsuarioController extends AbstractController<AcessoDoUsuario> {

	private static final EventListenerList listeners = new EventListenerList();

	@Override
	protected EventListenerList getListeners() {
		return listeners;
	}
}
