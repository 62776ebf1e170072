/*
 * Declares an empty package-private class with no members or behavior.
 */
package br.com.privaria.beans.aplicativos;

class PainelTelaBasica$1 {}
