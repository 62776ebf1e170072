/*
 * Checks an 11-character CPF by recomputing its two check characters with modulo11, over the first
 * 9 and then the first 10 characters.
 */
package br.com.privaria.util;

public class CPF extends CodigoComDV {

    public CPF(String codigo) {
        setCodigo(codigo);
    }

    @Override
    public String getDV() {
        return getCodigo().substring(9);
    }

    @Override
    public boolean isValido() {

        // Tested before getDV, so substring(9) is only reached with exactly two characters left.
        if (getCodigo().length() != 11) {
            return false;
        }

        String dv1 = modulo11(getCodigo().substring(0, 9), 0);
        String dv2 = modulo11(getCodigo().substring(0, 10), 0);

        if (getDV().equals(dv1 + dv2)) {
            return true;
        } else {
            return false;
        }
    }

}
