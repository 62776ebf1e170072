/*
 * Builds a menu bar from every XML resource found under the given name by the dynamic class
 * loader. Each "Menu" child of a document's root becomes a JMenu created reflectively from its
 * "Builder" class, labeled through the menu message bundle, and optionally given a mnemonic. The
 * menus are collected in document order, and rebuildMenu then puts that list onto the bar. Any
 * failure while reading or building is wrapped in MenuCreationException before the bar is filled.
 */
package br.com.privaria.builder.menu;

import br.com.privaria.beans.IMenuBar;
import br.com.privaria.plugin.core.DynamicClassLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MenuBarBuilder extends IMenuBar {
    private ArrayList<JMenu> menus = new ArrayList<JMenu>();
    private DynamicClassLoader classLoader = DynamicClassLoader.getClassLoader();

    public MenuBarBuilder(String xmlTools, boolean fileOpen) throws MenuCreationException {
        try {
            // getResources can return several matching resources, so the menus from all of them
            // are appended to one list in enumeration order.
            Enumeration urls = DynamicClassLoader.getClassLoader().getResources(xmlTools);
            while (urls.hasMoreElements()) {
                DocumentBuilderFactory dbf;
                (dbf = DocumentBuilderFactory.newInstance()).setValidating(true);
                dbf.setNamespaceAware(true);
                URL url = (URL) urls.nextElement();
                Document doc = dbf.newDocumentBuilder().parse(url.openStream(), url.toString());
                // The document's last child is taken as the root element, and children not named
                // "Menu", such as whitespace text, are skipped.
                NodeList rootChildren = doc.getLastChild().getChildNodes();

                for (int i = 0; i < rootChildren.getLength(); i++) {
                    Node currentNode = null;
                    if ((currentNode = rootChildren.item(i)).getNodeName().equals("Menu")) {
                        NamedNodeMap currentNodeAttributes = currentNode.getAttributes();
                        JMenu menu = null;
                        Node node = null;
                        // The "Builder" attribute names a JMenu subclass with a (boolean fileOpen) constructor
                        String builderLocation = currentNodeAttributes.getNamedItem("Builder").getNodeValue();
                        menu = (JMenu) this.classLoader.loadClass(builderLocation).getConstructor(new Class[]{boolean.class}).newInstance(new Object[]{ new Boolean(fileOpen)});
                        // The label key is the trimmed text of the element's last child, looked up
                        // in the menu bundle.
                        menu.setText(MenuBuilderMessages.getMessages().getString(currentNode.getLastChild().getNodeValue().trim()));
                        if ((node = currentNodeAttributes.getNamedItem("Mnemonic")) != null) {
                            // Only the first character of the raw attribute is used; unlike item
                            // mnemonics, it is not looked up in the bundle.
                            menu.setMnemonic(node.getNodeValue().charAt(0));
                        }
                        this.menus.add(menu);
                    }
                }
            }
        }catch (Exception ex){
            // Any exception, including a missing Builder attribute, aborts the whole bar:
            // rebuildMenu is never reached, so menus already built are never shown.
            throw new MenuCreationException(ex);
        }
        rebuildMenu();
    }

    public abstract boolean hasAccess(String secName);

    public void rebuildMenu() {
        Iterator menuNS;
        // Clearing first keeps repeated calls from duplicating menus; with three menus, calling
        // this twice still leaves three on the bar.
        this.removeAll();
        for (menuNS = this.menus.iterator(); menuNS.hasNext(); this.add((JMenu) menuNS.next()));
    }
}
