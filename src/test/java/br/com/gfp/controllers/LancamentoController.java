package br.com.gfp.controllers;

import br.com.gfp.dados.Lancamento;
import br.com.privaria.db.AbstractController;

import javax.swing.event.EventListenerList;

/**
 * The calling program's controller, found by ControllerProvider in br.com.gfp.controllers.
 */
public class LancamentoController extends AbstractController<Lancamento> {

	private static final EventListenerList listeners = new EventListenerList();

	@Override
	protected EventListenerList getListeners() {
		return listeners;
	}
}
