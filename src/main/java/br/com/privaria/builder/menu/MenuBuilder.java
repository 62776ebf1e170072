/*
 * Builds a JMenu from every XML resource found under the given name: "MenuItem" children become
 * JMenuItems, "Separator" becomes a JSeparator, and "MenuInterno" becomes a nested JMenu created
 * reflectively. Components are kept in a list in document order. The constructor fills the menu
 * once, then registers a listener that clears and re-adds the same components each time the menu
 * is selected. Item enabling depends on the abstract hasAccess and the fileOpen flag, and is
 * decided only at construction.
 */
package br.com.privaria.builder.menu;

import br.com.privaria.beans.aplicativos.IconeFactory;
import br.com.privaria.plugin.core.DynamicClassLoader;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MenuBuilder extends JMenu {
    /**
     * Registered at the end of the constructor, so reopening the menu triggers rebuildMenu(true).
     */
    protected MenuBuilderListener listener = new MenuBuilderListener();
    /**
     * Holds the built components in document order; rebuildMenu re-adds them from here.
     */
    private ArrayList menuItens = new ArrayList();
    private DynamicClassLoader classLoader = DynamicClassLoader.getClassLoader();

    public MenuBuilder(String xmlTools, boolean fileOpen) throws MenuCreationException{
        try {
            Enumeration urls = DynamicClassLoader.getClassLoader().getResources(xmlTools);
            while (urls.hasMoreElements()) {
                DocumentBuilderFactory dbf;
                (dbf = DocumentBuilderFactory.newInstance()).setValidating(true);
                dbf.setNamespaceAware(true);
                URL url = (URL) urls.nextElement();
                Document doc = dbf.newDocumentBuilder().parse(url.openStream(), url.toString());
                NodeList rootChildren = doc.getLastChild().getChildNodes();

                for (int i = 0; i < rootChildren.getLength(); i++) {
                    Node currentNode = null;
                    if ((currentNode = rootChildren.item(i)).getNodeName().equals("MenuItem")) {
                        NamedNodeMap currentNodeAttributes = currentNode.getAttributes();
                        Node node = null;
                        Node textNode = currentNode.getLastChild();
                        JMenuItem component = new JMenuItem();
                        // Items without an icon are padded so their text lines up with the iconed ones
                        component.setText((currentNodeAttributes.getNamedItem("Icone")==null ? "       ":"") +  MenuBuilderMessages.getMessages().getString(textNode.getNodeValue().trim()));
                        if ((node = currentNodeAttributes.getNamedItem("SecurityName")) != null) {
                            // hasAccess runs inside this constructor, before the subclass's own
                            // field initializers, so implementations must not depend on instance
                            // fields set there.
                            component.setEnabled(hasAccess(node.getNodeValue()));
                        }
                        if ((node = currentNodeAttributes.getNamedItem("Action")) != null) {
                            // The "Action" class provides its listener through a static getAction()
                            component.addActionListener((ActionListener) this.classLoader.loadClass(node.getNodeValue()).getDeclaredMethod("getAction", new Class[0]).invoke(null, new Object[0]));
                        }
                        if ((node = currentNodeAttributes.getNamedItem("Command")) != null) {
                            component.setActionCommand(node.getNodeValue().trim());
                        }
                        if ((node = currentNodeAttributes.getNamedItem("Mnemonic")) != null) {
                            // Here the attribute is a bundle key, and the mnemonic is the first
                            // character of the translated text.
                            component.setMnemonic(MenuBuilderMessages.getMessages().getString(node.getNodeValue()).charAt(0));
                        }
                        if ((node = currentNodeAttributes.getNamedItem("ToolTip")) != null) {
                            component.setToolTipText(MenuBuilderMessages.getMessages().getString(node.getNodeValue().trim()));
                        }
                        if ((node = currentNodeAttributes.getNamedItem("Icone")) != null) {
                            component.setIcon(IconeFactory.getIconeFactory().getImageIcon(node.getNodeValue()));
                        }
                        // The check combines with the SecurityName result through isEnabled, so an
                        // item already denied access stays disabled whatever NeedFileOpen says.
                        if (!fileOpen && (node = currentNodeAttributes.getNamedItem("NeedFileOpen")) != null) {
                            // With no file open, "true" (any case) disables the item; any other
                            // value leaves it as SecurityName set it.
                            component.setEnabled(component.isEnabled() && !(new Boolean(node.getNodeValue())).booleanValue());
                        }
                        this.menuItens.add(component);
                    } else if ((currentNode = rootChildren.item(i)).getNodeName().equals("Separator")) {
                        this.menuItens.add(new JSeparator());
                    } else if ((currentNode = rootChildren.item(i)).getNodeName().equals("MenuInterno")) {
                        NamedNodeMap currentNodeAttributes = currentNode.getAttributes();
                        JMenu menu = null;
                        Node node = null;
                        String builderLocation = currentNodeAttributes.getNamedItem("Builder").getNodeValue();
                        // The nested menu's class must have a public constructor taking one
                        // boolean; it receives the same fileOpen value, so a nested MenuBuilder
                        // subclass parses its own resource the same way.
                        menu = (JMenu) this.classLoader.loadClass(builderLocation).getConstructor(new Class[]{boolean.class}).newInstance(new Object[]{ new Boolean(fileOpen)});
                        // The label is always padded, since no icon is set on nested menus here.
                        menu.setText("       " + MenuBuilderMessages.getMessages().getString(currentNode.getLastChild().getNodeValue().trim()));
                        if ((node = currentNodeAttributes.getNamedItem("Mnemonic")) != null) {
                            menu.setMnemonic(node.getNodeValue().charAt(0));
                        }
                        this.menuItens.add(menu);
                    }
                }
            }
        }catch (Exception ex){
            // Any failure, such as a missing bundle key or an Action class without a static
            // getAction, aborts the whole menu.
            throw new MenuCreationException(ex);
        }
        // false skips removeAll, because the menu is still empty on this first fill.
        this.rebuildMenu(false);
        addMenuListener(this.listener);
    }
    public abstract boolean hasAccess(String secName);

    /**
     * rebuild=true clears the menu first, so re-adding the stored components does not duplicate
     * them.
     */
    protected void rebuildMenu(boolean rebuild) {
        Iterator itens;
        if (rebuild) {
            this.removeAll();
        }
        for (itens = this.menuItens.iterator(); itens.hasNext(); this.add((Component) itens.next()));
    }

    private class MenuBuilderListener implements MenuListener {
        public void menuSelected(MenuEvent e) {
            // Only the stored components are re-added, so enabled states from hasAccess and
            // fileOpen are not re-evaluated when the menu opens.
            MenuBuilder.this.rebuildMenu(true);
        }

        public void menuDeselected(MenuEvent e) {
        }

        public void menuCanceled(MenuEvent e) {
        }
    }
}
