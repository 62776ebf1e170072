/*
 * Singleton Messages subclass that names the "internationalization.Menus" bundle through
 * getBundleName; the menu builders use it for labels, mnemonics and tooltips.
 */
package br.com.privaria.builder.menu;

import br.com.privaria.localization.Messages;

public class MenuBuilderMessages extends Messages {
    private final String BUNDLE_NAME = "internationalization.Menus";

    /**
     * Created eagerly when the class loads; getMessages always returns this one object.
     */
    private static final MenuBuilderMessages instance = new MenuBuilderMessages();

    private MenuBuilderMessages() {
    }


    public static Messages getMessages() {
        return MenuBuilderMessages.instance;
    }

    protected String getBundleName() {
        return BUNDLE_NAME;
    }
}
