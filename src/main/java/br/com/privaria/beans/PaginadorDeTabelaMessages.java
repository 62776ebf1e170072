package br.com.privaria.beans;

import br.com.privaria.localization.Messages;

public class PaginadorDeTabelaMessages extends Messages {

    // Nome da bundle que esta classe acessará.
    private static final String BUNDLE_NAME = "internationalization.Paginador";
    // Instância singleton da classe.
    private static final PaginadorDeTabelaMessages instance = new PaginadorDeTabelaMessages();

    // Impede que a classe seja instanciada por outros componentes.
    private PaginadorDeTabelaMessages() {
    }

    public static PaginadorDeTabelaMessages getMessages() {
        return instance;
    }
    
    /**
     * Base name of the bundle holding the paginator texts, such as the tooltip and button keys.
     */
    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }
}
