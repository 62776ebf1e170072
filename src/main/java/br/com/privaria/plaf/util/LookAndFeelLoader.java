package br.com.privaria.plaf.util;

import br.com.privaria.plugin.core.DynamicClassLoader;
import br.com.privaria.util.FileManager;
import br.com.privaria.util.MyFileFilter;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Classe usada para gerenciar e alterar Look And Feel's via o {@link UIManager}
 * disponiveis na aplicação. Esta classe possui o comportamento de um singleton.
 * 
 * Esta classe também funciona como um gerenciador dos <code>LookAndFeel</code>
 * disponiveis no sistema. Foi feito o metodo
 * {@link #setLookAndFeelDiretorio(String)} que recebe um diretorio no
 * sistema operacional, e dentro deste diretorio deve ser esperado todos os
 * <code>LookAndFeel</code> disponibilizados pela aplicação.
 * 
 * A melhor forma de adicionar um novo <code>LookAndFeel</code> é escrever as
 * classes necessarias, empacotar todas em um apenas arquivo JAR dentro do
 * diretorio dos <code>LookAndFeel</code>. Isto esta sendo adotado para facilitar
 * o reconhecimento via aplicação destes pelo {@link UIManager}.
 * 
 * Uma vez que exista no diretorio uma classe cujo nome termine em
 * <code>LookAndFeel</code>, este <code>LookAndFeel</code> será registrado no
 * {@link UIManager} e poderá ser usado.
 */
public class LookAndFeelLoader {

	/**
	 * Created on the first call to getLookAndFeelLoader without locking, so that first call should
	 * come from one thread.
	 */
	private static LookAndFeelLoader plafLoader              = null;
	private String                   lookAndFeelDiretorio    = null;
	/**
	 * Stays null until getMetalThemes runs; setMetalTheme calls it to fill this before use.
	 */
	private MetalTheme[]             themes                  = null;

	/**
	 * Construtor privado pois apresenta comportamento singleton
	 */
	private LookAndFeelLoader() {
	}

	/**
	 * Retorna sempre a mesma instancia desta classe.
	 * 
	 * @return Instancia singleton
	 */
	public static final LookAndFeelLoader getLookAndFeelLoader() {
		if (plafLoader == null) {
			plafLoader = new LookAndFeelLoader();

		}
		return plafLoader;
	}

	/**
	 * Metodo para adquirir o diretorio dos LookAndFeel na aplicação.
	 * 
	 * @return String representando o diretorio.
	 */
	public String getLookAndFeelDiretorio() {
		return this.lookAndFeelDiretorio;
	}

	/**
	 * Metodo para informar uma string representando um diretorio
	 * onde esta deve conter todos os <code>LookAndFeel</code> disponiveis na
	 * aplicação. Após informar este diretorio os <code>LookAndFeel</code>
	 * existentes no mesmo serão instalados no {@link UIManager}.
	 * 
	 * @param lookAndFeelDiretorio
	 *            String representando o diretorio.
	 */
	public void setLookAndFeelDiretorio(String lookAndFeelDiretorio) {
		this.lookAndFeelDiretorio = lookAndFeelDiretorio;
		this.loadLookAndFeels();
	}

	/**
	 * Retorna a lista de nome de todos os <code>LookAndFeel</code> instalados
	 * no {@link UIManager} na aplicação.
	 * 
	 * @return Array de Strings com os nomes dos <code>LookAndFeel</code>.
	 */
	public String[] getLookAndFeelInstalados() {
		LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
		String[] lafName = new String[laf.length];
		for (int i = 0; i < laf.length; i++) {
			lafName[i] = laf[i].getName();
		}
		return lafName;
	}

	/**
	 * Instala no {@link UIManager} cada arquivo terminado em
	 * <code>LookAndFeel.class</code> encontrado no diretorio dos
	 * <code>LookAndFeel</code>, usando o caminho como nome da classe.
	 */
	private void loadLookAndFeels() {
		// Each result is taken as a path that holds the directory and continues with the
		// package path of the class, separated by the platform's separator.
		Object[] o = FileManager.lsMenosR(this.lookAndFeelDiretorio, "LookAndFeel.class");
		for (int i = 0; i < o.length; i++) {
			String lookAndFeelPath = o[i].toString();
			// Example: directory "laf" found at index 0 gives offset 0 + 3 + 1 = 4, just past the
			// separator, where the class name starts.
			int offset = lookAndFeelPath.indexOf(this.lookAndFeelDiretorio) + this.lookAndFeelDiretorio.length() + 1;
			// The display name runs from after the last separator up to the last "LookAndFeel" in
			// the path, so "x/FooLookAndFeel.class" installs as "Foo" whatever the folders are
			// called.
			int lafIndex = lookAndFeelPath.lastIndexOf("LookAndFeel");
			String className = lookAndFeelPath.replace(File.separatorChar, '.');
			// The end index comes from the unconverted path. This is valid because replacing one
			// char by another keeps the length.
			className = className.substring(offset, lookAndFeelPath.indexOf(".class"));
			// This display name is the one setLookAndFeel, setSkinTheme and laf.conf refer to.
			UIManager.installLookAndFeel(lookAndFeelPath.substring(lookAndFeelPath.lastIndexOf(File.separatorChar) + 1, lafIndex), className);
		}
	}

	/**
	 * Metodo para alterar o MetalTheme relativo a um LookAndFeel metal na
	 * aplicação. A alteração é feita via o {@link UIManager} e exclusivamente
	 * para o Look And Feel metal. Este metodo altera tanto o LookAndFeel quanto
	 * o tema do mesmo e referencia ele usando como parametros o nome de ambos.
	 * 
	 * @param lafName
	 *            Nome do Look And Feel.
	 * @param theme
	 *            Nome do tema do Look And Feel.
	 * @param c
	 *            Componente a ser atualizado.
	 * @throws ClassNotFoundException
	 */
	public void setMetalTheme(String lafName, String theme, Component c) throws ClassNotFoundException {
		// Throws before any theme is touched when lafName is not installed.
		this.setLookAndFeel(lafName, c);
		if (themes == null) {
			this.getMetalThemes();
		}
		// An unknown theme name leaves the current theme in place. With duplicate names the last
		// match wins.
		for (int i = 0; i < themes.length; i++) {
			if (themes[i].getName().equals(theme)) {
				MetalLookAndFeel.setCurrentTheme(themes[i]);
			}
		}
		try {
			// Setting the look and feel again makes Metal pick up the theme just chosen.
			UIManager.setLookAndFeel(UIManager.getLookAndFeel());
		} catch (UnsupportedLookAndFeelException ulafe) {
		}
		SwingUtilities.updateComponentTreeUI(c);
	}

	/**
	 * Metodo para alterar o LookAndFeel para a aplicação. A alteração é feita
	 * via o {@link UIManager}. A classe referente ao Look And Feel deve ser um
	 * subtipo de {@link LookAndFeel}.
	 * 
	 * @param lafName
	 *            Nome do Look And Feel encontrado no {@link UIManager}.
	 * @param c
	 *            Componente a ser atualizado pela nova aparencia.
	 * @throws ClassNotFoundException
	 */
	public void setLookAndFeel(String lafName, Component c) throws ClassNotFoundException {
		Class<?>     lafClass   = null;
		String       className  = null;
		LookAndFeel  lookAndFeel = null;

		// Kept so the same list can be put back after the switch.
		LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < infos.length; i++) {
			// With duplicate names the last entry wins.
			if (infos[i].getName().equals(lafName)) {
				className = infos[i].getClassName();
			}
		}
		if (className == null) {
			throw new ClassNotFoundException("LookAndFeel " + lafName + " não encontrado.");
		}
		// Loaded through DynamicClassLoader so classes from jars under plugins and lookAndFeel can
		// be found.
		lafClass = DynamicClassLoader.getClassLoader().loadClass(className);
		try {
			lookAndFeel = (LookAndFeel) lafClass.newInstance();
			if (lafClass.getSimpleName().indexOf("SkinLookAndFeel") != -1) {
				// Apenas estou garantindo que exista um tema.
				try {
        			// Throws when no skin has been set yet. The "aqua" theme pack is then loaded
        			// when it is among getSkinThemeNames; without it setSkinTheme would come
        			// back here.
        			SkinLookAndFeel.getSkin();
				} catch (Throwable t) {
					if (Arrays.asList(this.getSkinThemeNames()).contains("aqua")) {
						this.setSkinTheme("aqua", c);
					}
				}
			}
			UIManager.setLookAndFeel(lookAndFeel);
			UIManager.setInstalledLookAndFeels(infos);
			SwingUtilities.updateComponentTreeUI(c);
		} catch (UnsupportedLookAndFeelException ulafe) {
			ulafe.printStackTrace();
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs after the try block, so the name is recorded whether or not the switch above
			// succeeded. A write failure is ignored.
			this.setAsDefault(lafName);
		} catch (IOException e) {
		}
	}

	/**
	 * Metodo para definir o Look And Feel como padrão para a aplicação.
	 * 
	 * @param lafName
	 *            Nome do Look And Feel encontrado no {@link UIManager}.
	 * @throws IOException
	 */
	private void setAsDefault(String lafName) throws IOException {
		// Rewrites laf.conf in the working directory with the single key "laf";
		// getDefaultLookAndFeel reads it back.
		File f = new File(System.getProperty("user.dir") + File.separator + "laf.conf");
		Properties props = new Properties();
		FileOutputStream fos = new FileOutputStream(f);
		props.setProperty("laf", lafName);
		props.store(fos, null);
		fos.close();
	}

	/**
	 * Retorna o Look And Feel padrão a ser carregado na aplicação.
	 * 
	 * @return String com o nome do <code>LookAndFeel</code>.
	 */
	private String getDefaultLookAndFeel() {
		File f = new File(System.getProperty("user.dir") + File.separator + "laf.conf");
		Properties props = new Properties();
		FileInputStream fis;
		try {
			fis = new FileInputStream(f);
			props.load(fis);
			fis.close();
			// A file without the "laf" key yields null, and setLookAndFeel then throws
			// ClassNotFoundException.
			return props.getProperty("laf");
		} catch (IOException e) {
			// A missing or unreadable file falls back to "Metal".
			return "Metal";
		}
	}

	/**
	 * Metodo chamado para carregar o Look And Feel padrão da aplicação.
	 * 
	 * @param c
	 *            Componente a ser atualizado.
	 * @throws ClassNotFoundException
	 */
	public void loadDefaultLAF(Component c) throws ClassNotFoundException {
		this.setLookAndFeel((this.getDefaultLookAndFeel()), c);
	}

	/**
	 * Metodo usado para retornar a lista de URL dos arquivos JARs que foram
	 * encontrados no diretorio relativo aos <code>LookAndFeel</code>.
	 * 
	 * @return Array de URL com os paths para os JARs.
	 */
	public URL[] getLookAndFeelClassPath() {

		File dir = new File(this.lookAndFeelDiretorio);
		// The directory must exist, because listFiles returns null otherwise and the next line
		// fails.
		File[] files = dir.listFiles(new MyFileFilter("jar"));

		URL[] urls = new URL[files.length];
		for (int i = 0; i < files.length; i++) {
			try {
				// An entry stays null when the conversion fails, so callers must allow null
				// elements.
				urls[i] = files[i].toURL();
			} catch (MalformedURLException e) {

			}
		}
		return urls;
	}

	/**
	 * Retorna um array contendo todos os temas metal encontrados na aplicação.
	 * Este array inclui inclusive os temas padrão do Sun Java Run TimeEnvironment
	 * 
	 * @return Array de {@link MetalTheme}.
	 */
	@SuppressWarnings("unchecked")
	public MetalTheme[] getMetalThemes() {
		List<Object> themesTemp   = new ArrayList<Object>();
		Enumeration<?> themesNames = null;

		themesNames = DynamicClassLoader.getSystemResourcesEndingWith("Theme.class");

		while (themesNames.hasMoreElements()) {
			themesTemp.add(themesNames.nextElement());
		}

		MetalTheme [] themesClasses = new MetalTheme[themesTemp.size()];
		// i conta os temas instanciados com sucesso
		int i = 0;
		// i is incremented with k and decremented on each failure, so successful themes are packed
		// at the front. Example: three names with the second failing leave i = 2, with slots 0 and
		// 1 filled.
		for (int k = 0; k < themesTemp.size(); k++, i++) {
			String themeName = themesTemp.get(k).toString();
			String className = null;
			if (themeName.startsWith("jar")) {
				// O formato da URL vem do metodo
				// getSystemResourcesEndingWith EM DynamicClassLoader
				int offset = (themeName.indexOf('!') + 2);
				className = themeName.substring(offset, themeName.indexOf(".class"));
				className = className.replace('/', '.');
			} else {
				// Otherwise the value is taken as a file path with backslash separators.
				className = themeName.substring(0, themeName.indexOf(".class"));
				className = className.replace('\\', '.');
			}
			try {
				// Through DynamicClassLoader, which sees the jars that the search above found.
				themesClasses[i] = ((MetalTheme) DynamicClassLoader.getClassLoader().loadClass(className).newInstance());
			} catch (Exception e) {
				i--;
			}
		}

		// Once cached, the array is returned unchanged, though the scan above still runs on every
		// call.
		if (this.themes != null) {
			return this.themes;
		}

		// A "1.5" VM version reserves a second slot for OceanTheme ahead of the scanned themes.
		if (System.getProperty("java.vm.version").indexOf("1.5")!=-1) {
			this.themes = new MetalTheme[2 + i];
		} else {
			this.themes = new MetalTheme[1 + i];
		}
		
		try {
			int offSet = 0;
			// DefaultMetalTheme is always at index 0.
			this.themes[offSet++] = ((MetalTheme)  Class.forName("javax.swing.plaf.metal.DefaultMetalTheme").newInstance());

			if (System.getProperty("java.vm.version").indexOf("1.5")!=-1) {
				this.themes[offSet++] = ((MetalTheme)  Class.forName("javax.swing.plaf.metal.OceanTheme").newInstance());
			}

			for(int j = 0; j < i; j++) {
				this.themes[offSet++] = themesClasses[j];
			}
		} catch (Exception e) {
			// A failure here leaves the remaining slots null, and the array is still cached and
			// returned.
			e.printStackTrace();
		}
		return this.themes;

	}

	/**
	 * Retorna a lista de todos os temas passiveis de utilização pelo
	 * Look And Feel <code>com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code>.
	 * 
	 * @return Array de String com os nomes dos temas.
	 */
	public String[] getSkinThemeNames() {
		Object[] o = FileManager.lsMenosR(getLookAndFeelDiretorio(), "themepack.zip");
		String[] skinTheme = new String[o.length];
		for (int i = 0; i < o.length; i++) {
			String fileName = new File(o[i].toString()).getName();
			// "aquathemepack.zip" gives "aqua"; setSkinTheme appends the suffix back.
			skinTheme[i] = fileName.substring(0, fileName.indexOf("themepack.zip"));
		}
		return skinTheme;
	}

	/**
	 * Metodo para alterar o tema para o Look And Feel <code>
	 * com.l2fprod.gui.plaf.skin.SkinLookAndFeel</code>. Este metodo aciona o
	 * metodo {@link LookAndFeelLoader#setLookAndFeel(String, Component)} para
	 * efetuar a mudança de Look And Feel do {@link UIManager}.
	 * 
	 * @param skinLafName
	 *            String com o nome tema.
	 * @param c
	 *            Componente a ser atualizado.
	 */
	public void setSkinTheme(String skinLafName, Component c) throws Exception {
		String skinThemes[] = this.getSkinThemeNames();
		for (int i = 0; i < skinThemes.length; i++) {
			if (skinThemes[i].equals(skinLafName)) {
				// Only an exact name match loads a pack, read directly from the top of the look
				// and feel directory.
				SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(this
						.getLookAndFeelDiretorio()
						+ File.separator + skinLafName + "themepack.zip"));
			}
		}
		// Switches to the look and feel installed as "Skin" even when no pack matched.
		this.setLookAndFeel("Skin", c);
	}

}
