/*
 * Singleton Messages subclass that names the "internationalization.ToolsBar" bundle through
 * getBundleName, used by ToolBarBuilder for tooltip text.
 */
package br.com.privaria.builder.toolbar;

import br.com.privaria.localization.Messages;

public class ToolBarBuilderMessages extends Messages {
    private static final String BUNDLE_NAME = "internationalization.ToolsBar";

    private static final ToolBarBuilderMessages instance = new ToolBarBuilderMessages();

    private ToolBarBuilderMessages() {
    }


    /**
     * Returns the concrete type, and always the same eagerly created instance.
     */
    public static ToolBarBuilderMessages getMessages() {
        return instance;
    }

    protected String getBundleName() {
        return BUNDLE_NAME;
    }
}
