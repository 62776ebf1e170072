package br.com.privaria.beans.event;

import java.util.EventListener;

/**
 * Hears the money calculator open, close and change its value.
 */
public interface MoneyCalculatorEventListener extends EventListener {

	void abrindoCalculadora(CalculatorEvent e);

	void fechandoCalculadora(CalculatorEvent e);

	void valorAlterado(CalculatorEvent e);
}
