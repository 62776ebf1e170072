package br.com.privaria.beans.aplicativos;

import br.com.privaria.plugin.core.DynamicClassLoader;

import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Registra atalhos de teclado.
 *
 */
public abstract class ShortCutsRegister {
	
	/**
	 * Construtor publico.
	 *
	 * @param arquivoAtalhos path do arquivo xml de atalhos
	 */
	public ShortCutsRegister(final String arquivoAtalhos){
		// hasAccess is called from here, before any subclass field initializers or constructor
		// body run, so it must not rely on subclass state.
		loadShorCuts(arquivoAtalhos);
	}
	
	/**
	 * mapa de modificadores.
	 */
	private Map modificadores = new HashMap();
	
	/**
	 * mapa de instancias que tem actions que abrem arquivos.
	 */
	private Map needFileOpen = new HashMap();
	
	/**
	 * Carrega os atalhos de teclado a partir do arquivo xml informado.
	 *
	 * @param caminhoDoArquivo caminho do arquivo de atalhos
	 */
	private void loadShorCuts(final String caminhoDoArquivo){
		
		try {
			DocumentBuilderFactory docBF = 
				DocumentBuilderFactory.newInstance();
			docBF.setValidating(true);
			docBF.setNamespaceAware(true);
			docBF.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			Document doc = docBF.newDocumentBuilder().parse(
					new File(caminhoDoArquivo));
			// The last top-level node is taken as the root, and only its direct ShortCut children
			// are read.
			Node root = doc.getLastChild();
			NodeList filhos = root.getChildNodes();
			for (int i = 0; i < filhos.getLength(); i++){
				Node n = null;
				String tecla = null;
				if ((n = filhos.item(i)).getNodeName().equals("ShortCut")){
					NamedNodeMap atributos = n.getAttributes();
					Node securityName = atributos.getNamedItem("SecurityName");
					Node mask = null;
					String actionKey = null;
					if (securityName != null){
						if (!hasAccess(securityName.getNodeValue())){
							continue;
						}
					}
					// Shortcuts are grouped by Mask first and ActionKey second, so one inner map
					// is created per distinct Mask value; without a Mask the key takes no
					// modifier, "0".
					tecla = (mask = atributos.getNamedItem("Mask")) != null ? mask.getNodeValue() : "0";
					if (modificadores.get(tecla) == null){
						modificadores.put(tecla, new HashMap());
					}
					String actionClass = atributos.getNamedItem(
							"Action").getNodeValue();
					actionKey = atributos.getNamedItem("ActionKey").
							getNodeValue();
					// Action must name a class with a static, no-argument getAction(); its result
					// is what getAction below returns after the cast.
					Method m = 
						DynamicClassLoader.getClassLoader().loadClass(
								actionClass).getDeclaredMethod("getAction", 
										new Class [] {});
					((Map)modificadores.get(tecla)).put(actionKey, m.invoke(
							null, new Object [] {}));
					// NeedFileOpen must be present; Boolean.valueOf treats anything other than
					// "true" in any case as false.
					boolean needsFile = Boolean.valueOf(atributos.getNamedItem(
							"NeedFileOpen").getNodeValue()).booleanValue();
					if (needsFile){
						// The action object itself is the key here; the stored empty string is
						// never read.
						this.needFileOpen.put(((Map)this.modificadores.get(
								tecla)).get(actionKey), "");
					}
				}
			}
		} catch (Exception e ){
			// Any failure ends loading, so entries after it are skipped while those already
			// registered stay.
			e.printStackTrace();
		}
	}
	
	/**
	 * Retorna a action registrada para o atalho informado.
	 *
	 * @param modificador modificador do atalho
	 * @param tipoQualquer chave do atalho
	 * 
	 * @return {@link ActionListener}
	 */
	public ActionListener getAction(final int modificador, 
			final int tipoQualquer){
		// Keys are decimal strings: modifier 2 and key 83 look up "2" and then "83". An unknown
		// modifier throws NullPointerException, and an unknown key returns null.
		return (ActionListener)((Map)this.modificadores.get(modificador + ""))
				.get(tipoQualquer + "");
	}
	
	/**
	 * Indica se o usuario possui acesso ao recurso informado.
	 *
	 * @param securityName nome do mecanismo de seguranca
	 * 
	 * @return <tt>true</tt> usuario possui acesso
	 */
	public abstract boolean hasAccess(final String securityName);
}
