package br.com.privaria.beans.aplicativos;

/**
 * Marks a panel of actions, such as PainelBotoes.
 */
public interface Acoes {
}
