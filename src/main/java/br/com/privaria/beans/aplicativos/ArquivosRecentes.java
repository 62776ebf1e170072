/*
 * Keeps a short list of recent entries, stored with Java serialization in a file named
 * arqRecentes.arrayList inside the directory given to the constructor. The constructor reads that
 * file, or creates it empty. After that, each add, remove and clear rewrites the whole list to the
 * same file.
 */
package br.com.privaria.beans.aplicativos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class ArquivosRecentes {
	private transient ArrayList arqRecentes = new ArrayList(3);
	private String dir = null;

	public ArquivosRecentes(String dir) throws IOException,
			ClassNotFoundException {
		this.dir = dir;
		loadFile(dir);
	}

	private void loadFile(String file) throws IOException,
			ClassNotFoundException {

		File arquivo = new File(file + File.separator + "arqRecentes.arrayList");

		if (!arquivo.exists()) {
			// The new file is left empty and is not read, so the list stays empty until the first
			// save writes to it.
			arquivo.createNewFile();
		} else {
			try (FileInputStream entrada = new FileInputStream(arquivo)) {
				ObjectInputStream ois = new ObjectInputStream(entrada);
				// An IOException while reading is ignored and leaves the empty list in place, but
				// a ClassNotFoundException still reaches the caller.
				arqRecentes = (ArrayList) ois.readObject();
				ois.close();
			} catch (IOException e) {
			}
		}

	}

	private void saveFile(String file) throws IOException {
		File arquivo = new File(file + File.separator
				+ "arqRecentes.arrayList");
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
				arquivo));
		oos.writeObject(arqRecentes);
		oos.flush();
		oos.close();
	}

	public Iterator iterator() {
		return arqRecentes.iterator();
	}

	public boolean add(Object o) throws IOException {
		// On Windows the entry becomes a lower-cased string, so entries that differ only in case
		// count as one.
		if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
			o = o.toString().toLowerCase();
		}
		// A repeated entry is neither moved to the end nor saved, yet the call still returns true.
		if (arqRecentes.contains(o)) {
			return true;
		}
		boolean retorno = arqRecentes.add(o);
		arqRecentes.trimToSize();
		// The tenth distinct entry makes the size 10, so the oldest entry, at index 0, is dropped
		// and nine remain.
		if (arqRecentes.size() > 9) {
			arqRecentes.remove(0);
		}
		saveFile(this.dir);
		return retorno;
	}

	public void clear() throws IOException {
		arqRecentes.clear();
		saveFile(this.dir);
	}

	public boolean remove(Object o) throws IOException {
		// Lower-cased on Windows as add stores it.
		if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
			o = o.toString().toLowerCase();
		}
		boolean retorno = arqRecentes.remove(o);
		saveFile(this.dir);
		return retorno;
	}

	public Object[] toArray() {
		return arqRecentes.toArray();
	}

}
