/*
 * Builds a rollover JToolBar from every XML resource found under the given name: each "Button"
 * child becomes a JButton, and each "Separator" becomes a vertical JSeparator. The components are
 * kept in a list in document order, and rebuildTooBar puts that list onto the bar. A step string
 * is updated before each attribute is applied, so a ToolBarCreationException reports the last step
 * started. Button enabling depends on the abstract hasAccess and on the fileOpen flag.
 */
package br.com.privaria.builder.toolbar;

import br.com.privaria.beans.aplicativos.IconeFactory;
import br.com.privaria.plugin.core.DynamicClassLoader;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ToolBarBuilder extends JToolBar {
    private ArrayList botoes = new ArrayList();
    private DynamicClassLoader classLoader = DynamicClassLoader.getClassLoader();

    public ToolBarBuilder(String xmlTools, boolean fileOpen) throws ToolBarCreationException {
        setRollover(true);
        // The bar is 30 pixels high, and its width may range from 158 to 300 pixels.
        setMaximumSize(new Dimension(300, 30));
        setMinimumSize(new Dimension(158, 30));
        setPreferredSize(new Dimension(158, 30));
        Node currentNode = null;
        // Describes the current step, reported if building fails
        String step = "reading xml" + xmlTools;
        try {
            Enumeration urls = DynamicClassLoader.getClassLoader().getResources(xmlTools);
            while (urls.hasMoreElements()) {
                DocumentBuilderFactory dbf;
                (dbf = DocumentBuilderFactory.newInstance()).setValidating(true);
                dbf.setNamespaceAware(true);
                URL url = (URL) urls.nextElement();
                Document doc = dbf.newDocumentBuilder().parse(url.openStream(), url.toString());
                // The document's last child is taken as the root, and only "Button" and
                // "Separator" children are used.
                NodeList rootChildren = doc.getLastChild().getChildNodes();

                for (int i = 0; i < rootChildren.getLength(); i++) {
                    currentNode = null;
                    if ((currentNode = rootChildren.item(i)).getNodeName().equals("Button")) {
                        NamedNodeMap currentNodeAttributes = currentNode.getAttributes();
                        Node node = null;
                        JButton component = new JButton();
                        if ((node = currentNodeAttributes.getNamedItem("SecurityName")) != null) {
                            step = "setting security params: " + node.getNodeValue();
                            // hasAccess is called during construction, before subclass field
                            // initializers run, so implementations must not rely on them.
                            component.setEnabled(hasAccess(node.getNodeValue()));
                        }
                        if ((node = currentNodeAttributes.getNamedItem("Action")) != null) {
                            step = "setting listener " + node.getNodeValue();
                            // The named class must have a static no-argument getAction whose
                            // result is an ActionListener; invoke(null) calls it without an
                            // instance.
                            component.addActionListener((ActionListener) this.classLoader.loadClass(node.getNodeValue()).getDeclaredMethod("getAction", new Class[0]).invoke(null, new Object[0]));
                        }
                        if ((node = currentNodeAttributes.getNamedItem("ToolTip")) != null) {
                            step = "setting toolTip " + node.getNodeValue();
                            // Tooltip keys are looked up in the toolbar bundle, not the menu
                            // bundle.
                            component.setToolTipText(ToolBarBuilderMessages.getMessages().getString(node.getNodeValue().trim()));
                        }
                        if ((node = currentNodeAttributes.getNamedItem("Icone")) != null) {
                            step = "setting icon " + node.getNodeValue();
                            component.setIcon(IconeFactory.getIconeFactory().getImageIcon(node.getNodeValue()));
                        }
                        if (!fileOpen && (node = currentNodeAttributes.getNamedItem("NeedFileOpen")) != null) {
                            step = "setting needFileOpen " + node.getNodeValue();
                            // With no file open, "true" disables the button; any other value
                            // leaves it as SecurityName set it.
                            component.setEnabled(component.isEnabled() && !(new Boolean(node.getNodeValue())).booleanValue());
                        }
                        this.botoes.add(component);
                    } else if ((currentNode = rootChildren.item(i)).getNodeName().equals("Separator")) {
                        JSeparator sep = new JSeparator();
                        // A height of at most 25 keeps the separator inside the 30-pixel bar.
                        sep.setOrientation(JSeparator.VERTICAL);
                        sep.setMaximumSize(new Dimension(2, 25));
                        this.botoes.add(sep);
                    }
                }
            }
        } catch (Exception ex) {
            // The step names the last attribute being applied; for example, a failing Icone
            // "save.png" is reported as "setting icon save.png".
            throw new ToolBarCreationException(step, ex);
        }
        // Runs only after every resource has parsed, so a failure leaves the bar empty.
        rebuildTooBar();
    }

    public void rebuildTooBar() {
        Iterator itens;
        // Clearing first lets this be called again without duplicating buttons.
        removeAll();
        for (itens = this.botoes.iterator(); itens.hasNext(); add((JComponent) itens.next()));
    }

    public abstract boolean hasAccess(String secName);
}
