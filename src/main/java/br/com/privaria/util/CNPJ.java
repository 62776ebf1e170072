/*
 * Checks a 14-character CNPJ: two check characters computed by modulo11 over the first 12 and
 * first 13 characters must match the last two.
 */
package br.com.privaria.util;

public class CNPJ extends CodigoComDV {

    public CNPJ(String codigo) {
        setCodigo(codigo);
    }

    @Override
    public String getDV() {
        return getCodigo().substring(12);
    }

    @Override
    public boolean isValido() {

        // The length test comes first, so getDV's substring(12) always yields exactly two
        // characters here.
        if (getCodigo().length() != 14) {
            return false;
        }

        String dv1 = modulo11(getCodigo().substring(0, 12), 9);
        String dv2 = modulo11(getCodigo().substring(0, 13), 9);

        if (getDV().equals(dv1 + dv2)) {
            return true;
        } else {
            return false;
        }

    }

}
