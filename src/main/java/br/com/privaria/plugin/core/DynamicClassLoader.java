/*
 * Loads plugin and look-and-feel classes and resources from jar files as a single shared class
 * loader. Building the instance scans the jars lying directly in each plugins subfolder, in the
 * lookAndFeel folder and in the working directory, and maps every entry name to the URLs of the
 * jars holding it. findClass, findResources and getOneResourceAsStream try that index first, then
 * scan the same jars again, then fall back to the parent. getResourceAsStream merges every
 * same-named .properties file into a temp file, and getSystemResourcesEndingWith searches by name
 * suffix instead.
 */
package br.com.privaria.plugin.core;

import br.com.privaria.util.FileManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Classe usada para carregar classes para permitir o carregamento e a execução
 * dos plugins ou LookAndFeel. Esta classe foi escrita seguindo o padrão de
 * projeto singleton.
 * 
 * Existe um método
 * {@link #performClassPathIndexing() performClassPathIndexing} para efetuar uma
 * indexação em todos os diretorios para efetuar o carregamento dos diferentes
 * plugins para todos os JARs encontrados nos mesmos.
 *
 */
public class DynamicClassLoader extends ClassLoader {

    /**
     * Created on the first getClassLoader call, so the indexing scan runs then and not at class
     * load.
     */
    private static DynamicClassLoader instance = null;
    /**
     * Class entries are keyed by dotted name without the extension ("a/b/C.class" becomes
     * "a.b.C"); every other entry is keyed by its raw path. Each list holds URLs in jar scan
     * order, one per jar with that entry.
     */
    private Map<String, Vector<URL>> index;

    /**
     * Construtor privado para garantir que a instancia desta classe seja unica
     * na aplicação.
     */
    private DynamicClassLoader() {
        // The map must exist before performClassPathIndexing, which fills it.
        this.index = new HashMap<>();
        performClassPathIndexing();
    }

    /**
     * Retorna sempre a mesma instancia desta classe.
     * 
     * @return Instancia única de DynamicClassLoader em uma JVM.
     */
    public static final DynamicClassLoader getClassLoader() {
        if (instance == null) {
            instance = new DynamicClassLoader();
        }
        return instance;
    }

    /**
     *  @see ClassLoader#findClass(String)
     */
    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        DataInputStream   dis = null;
        Vector<URL>       urls = null;

        // On a hit the first indexed jar wins. A read error falls through to the scan below, not
        // to the parent.
        if ((urls = this.index.get(className)) != null) {
            try {
                dis = new DataInputStream(urls.get(0).openStream());
                byte[] b = new byte[dis.available()];
                dis.readFully(b);
                dis.close();
                // The bytes must define exactly className, or defineClass rejects them.
                return defineClass(className, b, 0, b.length);
            } catch (IOException e) {
                // Do nothing...
            }
        }

        // Searches only jars sitting directly inside each folder. A plugins entry that is a plain
        // file is skipped here.
        File[] classPathDirs = this.getDynamicClassPath();
        for (int i = 0; i < classPathDirs.length; i++) {
            if (classPathDirs[i].isDirectory()) {
                File[] subClassPaths = classPathDirs[i].listFiles();
                for (int j = 0; j < subClassPaths.length; j++) {
                    if (subClassPaths[j].isFile() && subClassPaths[j].getName().endsWith(".jar")) {
                        ZipFile classZipFile = null;
                        ZipEntry entry = null;
                        try {
                            classZipFile = new ZipFile(subClassPaths[j]);
                            // A dotted name maps to its jar path, e.g. "a.b.C" becomes
                            // "a/b/C.class".
                            entry = classZipFile.getEntry(className.replaceAll("\\.", "/")+".class");
                            if (entry == null) {
                                classZipFile.close();
                                continue;
                            }
                            dis = new DataInputStream(classZipFile.getInputStream(entry));
                            byte[] b = new byte[dis.available()];
                            dis.readFully(b);
                            dis.close();
                            classZipFile.close();
                            return defineClass(className, b, 0, b.length);
                        } catch (Exception e) {
                            // Do nothing...
                        }
                    }
                }
            }
        }

        // ClassLoader's own findClass throws ClassNotFoundException, so reaching here means no jar
        // held the class.
        return super.findClass(className);
    }

    /**
     * Retorna os itens do diretorio plugins, o diretorio lookAndFeel e o
     * diretorio de trabalho da aplicação.
     * 
     * @return File[] - Contendo os diretorios.
     */
    private File[] getDynamicClassPath() {
        // Every entry of the plugins folder is kept, files included; only folders are later
        // searched for jars.
        File[] plugins = new File(System.getProperty("user.dir")
                + File.separator + "plugins").listFiles();

        // The two extra slots hold the lookAndFeel folder and the working directory. For example,
        // three plugins entries give five slots, with lookAndFeel at index 3 and the working
        // directory at 4.
        File[] classPathDirs = new File[plugins.length + 2];
        for (int i = 0; i < plugins.length; i++) {
            classPathDirs[i] = plugins[i];
        }
        classPathDirs[classPathDirs.length - 2] = new File(System.getProperty("user.dir")
                + File.separator + "lookAndFeel");
        classPathDirs[classPathDirs.length - 1] = new File(System.getProperty("user.dir"));
        return classPathDirs;
    }

    /**
     *  Efetua uma indexação para os JARs contidos nos diretorios contidos no 
     *  classpath. Esta indexação visa acelerar a velocidade da procura das 
     *  classes e recursos na aplicação.
     */
    public void performClassPathIndexing() {

        // Runs at construction. Each call appends URLs to lists already in the index instead of
        // rebuilding it.
        File[] classPathDirs = this.getDynamicClassPath();
        ZipEntry entry = null;
        String resourceEntry = null;
        for (int i = 0; i < classPathDirs.length; i++) {
            if (classPathDirs[i].isDirectory()) {
                File[] subClassPaths = classPathDirs[i].listFiles();
                for (int j = 0; j < subClassPaths.length; j++) {
                    if (subClassPaths[j].isFile() && subClassPaths[j].getName().endsWith(".jar")) {
                        ZipFile classZipFile = null;
                        try {
                            classZipFile = new ZipFile(subClassPaths[j]);
                            Enumeration<?> zipEntries = classZipFile.entries();
                            while (zipEntries.hasMoreElements()) {
                                entry = (ZipEntry) zipEntries.nextElement();
                                if (entry.isDirectory()) {
                                    continue;
                                }
                                resourceEntry = null;
                                if (entry.getName().endsWith(".class")) {
                                    // The separators are swapped one-for-one, so the ".class"
                                    // offset in the original name also fits here. "a/b/C.class"
                                    // becomes "a.b.C".
                                    resourceEntry = entry.getName().replace('/', '.').replace('\\', '.');
                                    resourceEntry = resourceEntry.substring(0, entry.getName().indexOf(".class"));
                                } else if (entry.getName().endsWith(".properties")) {
                                    resourceEntry = entry.getName();
                                } else {
                                    resourceEntry = entry.getName();
                                }
                                Vector<URL> urls = null;
                                // A name found in several jars gets one URL per jar, in scan
                                // order.
                                if (this.index.get(resourceEntry) != null) {
                                    urls = this.index.get(resourceEntry);
                                } else {
                                    urls = new Vector<URL>();
                                }
                                urls.add(new URL("jar:file:///"
                                        + subClassPaths[j].getAbsolutePath().replaceAll("\\\\","/").replaceAll("//","")
                                        + "!/" + entry.getName()));
                                this.index.put(resourceEntry, urls);
                            }
                            classZipFile.close();
                        } catch (Exception e) {
                            // A jar that fails partway keeps the entries it had already added.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * @see ClassLoader#findResources(String)
     * @param fileName
     */
    @Override
    protected Enumeration<URL> findResources(String fileName) throws IOException {
        Vector<URL> urls = null;
        // A leading separator is dropped, so "/a/b.txt" and "a/b.txt" are both looked up as
        // "a/b.txt".
        String resourceName = fileName.startsWith("/") ? fileName.substring(1) : fileName;

        // Class files are indexed under dotted names, so a path like "a/b/C.class" misses here and
        // goes to the scan. An empty list goes straight to the parent.
        if ((urls = this.index.get(resourceName)) != null) {
            if (urls.size() == 0) {
                return super.findResources(fileName);
            } else {
                return urls.elements();
            }
        }

        // Scan results are returned but not stored in the index, so each miss rescans every jar.
        urls = new Vector<URL>();

        File[] classPathDirs = this.getDynamicClassPath();

        for (int i = 0; i < classPathDirs.length; i++) {
            if (classPathDirs[i].isDirectory()) {
                File[] subClassPaths = classPathDirs[i].listFiles();
                for (int j = 0; j < subClassPaths.length; j++) {
                    if (subClassPaths[j].isFile() && subClassPaths[j].getName().endsWith(".jar")) {
                        ZipFile classZipFile = null;
                        // Check if the required resource is in jar.
                        try {
                            classZipFile = new ZipFile(subClassPaths[j]);
                            if (classZipFile.getEntry(resourceName) != null) {
                                urls.add(new URL("jar:file:///"
                                        + subClassPaths[j].getAbsolutePath().replaceAll("\\\\","/").replaceAll("//","")
                                        + "!/" + resourceName));
                            }
                            classZipFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        urls.trimToSize();

        if (urls.size() == 0) {
            // ClassLoader's own findResources yields an empty enumeration.
            return super.findResources(fileName);
        } else {
            return urls.elements();
        }
    }

    /**
     * Procura, nos JARs do classpath dinamico e no diretorio lookAndFeel,
     * todos os recursos cujo nome termine com o nome informado.
     * 
     * @param fileName Final do nome dos recursos procurados.
     * @return URLs dos recursos encontrados.
     */
    public static Enumeration<URL> getSystemResourcesEndingWith(String fileName) {

        Vector<URL> urls = new Vector<URL>();

        // Being static, this builds the shared instance, and with it the index, if none exists
        // yet.
        File[] classPathDirs = getClassLoader().getDynamicClassPath();

        for (int i = 0; i < classPathDirs.length; i++) {
            if (classPathDirs[i].isDirectory()) {
                File[] subClassPaths = classPathDirs[i].listFiles();
                for (int j = 0; j < subClassPaths.length; j++) {
                    if (subClassPaths[j].isFile() && subClassPaths[j].getName().endsWith(".jar")) {
                        ZipFile classZipFile = null;
                        ZipEntry entry = null;
                        // Check if the required resource is in jar.
                        try {
                            classZipFile = new ZipFile(subClassPaths[j]);
                            Enumeration<?> e = classZipFile.entries();
                            while (e.hasMoreElements()) {
                                entry = (ZipEntry) e.nextElement();

                                // Any entry whose name ends with the suffix matches. With
                                // "Theme.class", "x/OceanTheme.class" matches, and so does any
                                // deeper path.
                                if (entry.getName().endsWith(fileName)) {
                                    // toURI gives a "jar:file:/..." form.
                                    // LookAndFeelLoader.getMetalThemes finds the class name two
                                    // characters past the '!'.
                                    urls.add(new URL("jar:" + subClassPaths[j].toURI()
                                            + "!/" + entry.getName()));
                                }
                            }
                            classZipFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only a folder whose name contains "lookAndFeel" is also searched for loose
                // files, not only jars.
                if ((classPathDirs[i].getName().indexOf("lookAndFeel")) != -1) {
                    Object o[] = FileManager.lsMenosR(classPathDirs[i].getAbsolutePath(), fileName);
                    String fName;
                    for (int k = 0; k < o.length; k++) {
                        // Strips the folder path and one separator. For example, folder
                        // "/w/lookAndFeel" and result "/w/lookAndFeel/a/BTheme.class" give
                        // "a/BTheme.class".
                        fName = o[k].toString().substring(classPathDirs[i].getAbsolutePath().length() + 1, o[k].toString().length());
                        try {
                            // Resolved against the directory's own URL, so it is a file URL.
                            urls.add(new URL(classPathDirs[i].toURI().toURL(), fName.replace(File.separatorChar, '/')));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        urls.trimToSize();
        return urls.elements();
    }


    /**
     * Metodo usado para retornar um recurso como um stream, esta implementação
     * junta todos os recursos do tipo Properties com o mesmo nome, para demais
     * recursos é usado o metodo getOneResourceAsStream.
     */
    @Override
    public InputStream getResourceAsStream(String fileName) {

        // Only .properties files are merged; every other resource comes from one source.
        if (!fileName.endsWith(".properties")) {
            return getOneResourceAsStream(fileName);
        }

        Vector<URL>       urls     = null;
        DataInputStream   dis      = null;
        File              langFile  = null;
        Properties        props    = null;
        Properties        tempProps = null;
        Enumeration<?>    properties = null;
        InputStream       is       = null;

        // An indexed name is merged from every jar that has it, rebuilt on every call.
        if ((urls = this.index.get(fileName)) != null) {
            // A copy, so the parent's URL below is not added to the index itself.
            urls = new Vector<URL>(urls);

            // Example: "lang/msg.properties" is written to temp/lang_msg.properties under the
            // working directory, so names in other folders get other files.
            String lName = fileName.replace('/', '_').replace('\\', '_');
            langFile = new File(System.getProperty("user.dir") + File.separator + "temp" + File.separator + lName);
            props = new Properties();
            // ClassLoader.getResource asks the parent first. Its copy is read last, so its keys
            // override those from the jars.
            URL url = super.getResource(fileName);
            if (url!=null) {
                urls.add(url);
            }

            // Later URLs override earlier keys with the same name. A URL that fails to load adds
            // no keys and is skipped.
            for (int i = 0; i < urls.size(); i++) {
                try {
                    tempProps = new Properties();
                    is = urls.get(i).openStream();
                    tempProps.load(is);
                    properties = tempProps.keys();
                    while (properties.hasMoreElements()) {
                        String property = properties.nextElement().toString();
                        props.put(property, tempProps.getProperty(property));
                    }
                    is.close();
                } catch (IOException e) {
                }
            }

            // No file is written when no keys were found, so the parent's stream is returned
            // below. If the temp folder is missing, createNewFile throws, and the parent is used
            // as well.
            try {
                if (props.size() > 0) {
                    if (!langFile.exists()) {
                        langFile.createNewFile();
                    }
                    // The merged copy lives only for this JVM run.
                    langFile.deleteOnExit();
                    try (FileOutputStream out = new FileOutputStream(langFile)) {
                        props.store(out, null);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Not indexed: a temp file left by an earlier call is reused as it is, without
            // rescanning.
            File[] classPathDirs = this.getDynamicClassPath();

            String lName = fileName.replace('/', '_').replace('\\', '_');
            langFile = new File(System.getProperty("user.dir") + File.separator + "temp" + File.separator + lName);
            props = new Properties();

            if (!langFile.exists()) {

                for (int i = 0; i < classPathDirs.length; i++) {
                    if (classPathDirs[i].isDirectory()) {
                        File[] subClassPaths = classPathDirs[i].listFiles();
                        for (int j = 0; j < subClassPaths.length; j++) {
                            if (subClassPaths[j].isFile() && subClassPaths[j].getName().endsWith(".jar")) {
                                ZipFile classZipFile = null;
                                ZipEntry entry = null;
                                // Verifica se no JAR tem o recurso exigido.
                                try {
                                    classZipFile = new ZipFile(subClassPaths[j]);
                                    // Merges every jar holding the file, with later jars
                                    // overriding earlier keys. The parent's copy is not included
                                    // in this branch.
                                    if ((entry = classZipFile.getEntry(fileName)) != null) {
                                        dis = new DataInputStream(classZipFile.getInputStream(entry));
                                        tempProps = new Properties();
                                        tempProps.load(dis);
                                        properties = tempProps.keys();
                                        while (properties.hasMoreElements()) {
                                            String property = properties.nextElement().toString();
                                            props.put(property, tempProps.getProperty(property));
                                        }
                                        dis.close();
                                    }
                                    classZipFile.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                try {
                    if (props.size() > 0) {
                        if (!langFile.exists()) {
                            langFile.createNewFile();
                        }
                        langFile.deleteOnExit();
                        try (FileOutputStream out = new FileOutputStream(langFile)) {
                            props.store(out, null);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The merged temp file takes precedence over the parent whenever it exists.
        if (langFile.exists()) {
            try {
                return new FileInputStream(langFile);
            } catch (FileNotFoundException e) {
            	e.printStackTrace();
            }
        }
        return super.getResourceAsStream(fileName);
    }
    
    /**
     * Metodo analogo á getResourceAsStream, porem usado para localizar recursos 
     * que não sejam .properties. Esta diferença so acontece pois estes recursos 
     * dinâmicos, são tratados de forma diferente.   
     * 
     * @param fileName Nome do recurso.
     * @return O recurso como InputStream
     */
    private InputStream getOneResourceAsStream(String fileName) {
    	Vector<URL>       urls    = null;
        // An indexed entry returns the first jar's stream. A class path such as "a/b/C.class"
        // misses, because classes are keyed by dotted name.
        if ((urls = this.index.get(fileName)) != null) {
            if (urls.size() == 0) {
                return super.getResourceAsStream(fileName);
            }
            try {
                return urls.get(0).openStream();
            } catch (IOException e) {} 
        }
        File[] classPathDirs = this.getDynamicClassPath();
        for (int i = 0; i < classPathDirs.length; i++) {
            if (classPathDirs[i].isDirectory()) {
                File[] subClassPaths = classPathDirs[i].listFiles();
                for (int j = 0; j < subClassPaths.length; j++) {
                    if (subClassPaths[j].isFile() && subClassPaths[j].getName().endsWith(".jar")) {
                        ZipFile classZipFile = null;
                        ZipEntry entry       = null;
                        try {
                            classZipFile = new ZipFile(subClassPaths[j]);
                            if ((entry = classZipFile.getEntry(fileName)) == null) {
                            	classZipFile.close();
                                continue;
                            }
                            // The ZipFile stays open here, because closing it would also close the
                            // returned stream.
                            return new DataInputStream(classZipFile.getInputStream(entry));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    	// Reached when no indexed URL could be opened and no jar holds the entry.
    	return super.getResourceAsStream(fileName);
    }
    
    
}
