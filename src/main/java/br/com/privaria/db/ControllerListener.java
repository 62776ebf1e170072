/*
 * Callbacks for a controller's events on a persistent object (added, updated, deleted, selected
 * and filtered), each receiving a ControllerEvent.
 */
package br.com.privaria.db;

import java.util.EventListener;

public interface ControllerListener<T extends PersistentObject> extends EventListener
{
	void adicionadoNovo(ControllerEvent<T> evento);
	void atualizado(ControllerEvent<T> evento);
	void deletado(ControllerEvent<T> evento);
	void selecionado(ControllerEvent<T> evento);
	void filtrado(ControllerEvent<T> evento);
}
