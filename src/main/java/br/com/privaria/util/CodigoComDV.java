package br.com.privaria.util;

/**
 * A numeric code that ends in check digits, such as CPF and CNPJ.
 */
public abstract class CodigoComDV {

    private String codigo;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public abstract String getDV();

    public abstract boolean isValido();

    /**
     * Mod-11 check digit of the digits: weights 2, 3, 4 ... from the rightmost digit, back to 2
     * after maxWeight (0: never). The digit is 11 - sum % 11, or 0 when that is 10 or 11.
     */
    protected String modulo11(String digitos, int maxWeight) {
        int soma = 0;
        int peso = 2;
        for (int i = digitos.length() - 1; i >= 0; i--) {
            soma += Character.getNumericValue(digitos.charAt(i)) * peso;
            peso = (maxWeight > 0 && peso == maxWeight) ? 2 : peso + 1;
        }
        int dv = 11 - soma % 11;
        return String.valueOf(dv >= 10 ? 0 : dv);
    }
}
