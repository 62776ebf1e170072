/*
 * Static helpers over java.io.File for creating, deleting, listing, moving and copying files. They
 * also pick, among the files in one directory that have a given extension, the smallest, the
 * newest, or those older than a date. Extension matching goes through getExtension, which
 * lowercases the extension and has no dot, so callers must pass extensao in that form, e.g. "txt".
 * Recursive deletion and recursive listing walk whole subtrees.
 */
package br.com.privaria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public final class FileManager {

    public static final void mkdir(String dir) {
        final File diretorio = new File(dir);
        // Creates a single directory level; the boolean result is ignored.
        diretorio.mkdir();
    }


    public static final void delete(String arquivo) {
        final File del = new File(arquivo);
        del.delete();
    }


    public static final String[] list(String diretorio) {
        return (new File(diretorio)).list();
    }


    /**
     * First counts matching files, then fills an array of that size, then scans it for the
     * smallest length(); returns null when nothing matches.
     */
    public static final File getMenorFile(String diretorio, String extensao) {
        final File[] list = (new File(diretorio)).listFiles();
        Object ret = null;
        int k = 0;
        File saida;

        for (int i = 0; i < list.length; i++) {
            // Compared against the lowercased extension, so "a.TXT" matches "txt" but never "TXT".
            if (getExtension(list[i]).equals(extensao))
                k++;
        }
        final File lista[] = new File[k];
        k = 0;
        for (int i = 0; i < list.length; i++) {
            if (getExtension(list[i]).equals(extensao))
                lista[k++] = list[i];
        }
        if (lista.length == 1) {
            ret = lista[0];
        } else if (lista.length == 0) {
            ret = null;
        } else {
            saida = lista[0];
            for (int i = 0; i < lista.length - 1; i++) {
                // Strict ">" keeps the earliest of equal sizes; for lengths 5, 3, 3 the second
                // file is returned.
                if (saida.length() > lista[i + 1].length())
                    saida = lista[i + 1];
            }
            ret = saida;
        }
        return ((File) ret);
    }


    public static final File getNewerFile(String diretorio, String extensao) {
        final File[] list = (new File(diretorio)).listFiles();
        Object ret = null;
        int k = 0;
        File saida;

        for (int i = 0; i < list.length; i++) {
            if (getExtension(list[i]).equals(extensao))
                k++;
        }
        // Returns null early, so the scan below always has at least one file.
        if (k == 0)
            return null;
        final File lista[] = new File[k];
        k = 0;
        for (int i = 0; i < list.length; i++) {
            if (getExtension(list[i]).equals(extensao))
                lista[k++] = list[i];
        }
        if (lista.length == 1) {
            ret = lista[0];
        } else {
            saida = lista[0];
            for (int i = 0; i < lista.length - 1; i++) {
                // Keeps the latest lastModified; on ties the earlier array entry is kept.
                if (saida.lastModified() < lista[i + 1].lastModified())
                    saida = lista[i + 1];
            }
            ret = saida;
        }
        return ((File) ret);
    }


    public static final File[] getOldestFiles(String diretorio, String extensao, Date data) {
        final File[] list = (new File(diretorio)).listFiles();
        Object ret = null;
        int k = 0;

        for (int i = 0; i < list.length; i++) {
            if (getExtension(list[i]).equals(extensao))
                k++;
        }
        // Returns null when no file has the extension, but an empty array when some match and none
        // is older than data.
        if (k == 0)
            return null;
        final File lista[] = new File[k];
        k = 0;
        for (int i = 0; i < list.length; i++) {
            if (getExtension(list[i]).equals(extensao))
                lista[k++] = list[i];
        }
        int j = 0;
        for (int i = 0; i < lista.length; i++) {
            // Strictly earlier in milliseconds, so a file stamped exactly at data is excluded.
            if (lista[i].lastModified() < data.getTime())
                j++;
        }
        File lista2[] = new File[j];
        j = 0;
        for (int i = 0; i < lista.length; i++) {
            if (lista[i].lastModified() < data.getTime())
                lista2[j++] = lista[i];
        }
        ret = lista2;

        return ((File[]) ret);
    }


    public static final String getExtension(File f) {
        final String s = f.getName();
        final int i = s.lastIndexOf('.');
        // i > 0 rejects names starting with the dot, such as ".cfg", and i < length-1 rejects a
        // trailing dot; "Foto.JPG" gives "jpg", and the others give a single space.
        if (i > 0 && i < s.length() - 1) {
            return s.substring(i + 1).toLowerCase();
        }
        return " ";
    }


    public static final String getExtension(String s) {
        // Unlike the File overload, this searches the whole string, directory parts included.
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            return s.substring(i + 1).toLowerCase();
        }
        return " ";
    }


    public static final void move(String origem, String destino) {
        final File orig = new File(origem);
        // The renameTo result is ignored, so a failed move goes unreported.
        orig.renameTo(new File(destino));
    }


    public static final void copy(String src, String dest) throws IOException {
        // The buffer is sized from the file length cast to int, and the whole file is read into
        // memory before writing; try-with-resources closes both streams even when an exception is
        // thrown.
        final byte[] content = new byte[(int) (new File(src)).length()];
        try (final FileInputStream in = new FileInputStream(src);
                final FileOutputStream out = new FileOutputStream(dest)) {
            in.readNBytes(content, 0, content.length);
            out.write(content);
        }
    }


    public static final void deleteTree(String dir) throws IOException {

        final String lista[] = new File(dir).list();
        for (int i = 0; i < lista.length; i++) {
            File f = new File(dir + File.separator + lista[i]);
            // Only recurses when the absolute and canonical paths agree, so a symbolic link to a
            // directory is deleted as an entry and its target is not walked.
            if (f.isDirectory() && f.getAbsolutePath().equals(f.getCanonicalPath())) {
                deleteTree(f.getPath());
                delete(f.getPath());
            } else
                delete(f.getPath());
        }
        // The directory is deleted last, because File.delete fails on a directory that still has
        // entries.
        delete(dir);
    }


    public static final void deleteContentFiles(String dir) {
        final String lista[] = new File(dir).list();
        for (int i = 0; i < lista.length; i++) {
            final File f = new File(dir + File.separator + lista[i]);
            // Only regular files at the top level are removed; subdirectories and their contents
            // stay.
            if (f.isFile()) {

                f.delete();

            }
        }

    }


    /**
     * Recursive listing of paths whose names end with ext. This is a case-sensitive suffix test,
     * unlike getExtension.
     */
    public static final Object[] lsMenosR(String dir, String ext) {

        final Vector list = new Vector();
        final String lista[] = new File(dir).list();
        final int s = lista.length;
        for (int i = 0; i < s; i++) {
            final File f = new File(dir + File.separator + lista[i]);
            if (f.isFile()) {
                if (lista[i].endsWith(ext)) {
                    list.add(dir + File.separator + lista[i]);
                }
            } else {
                final Object ret[] = lsMenosR(f.getAbsolutePath(), ext);
                for (int j = 0; j < ret.length; j++) {
                    list.add(ret[j]);
                }
            }
        }
        return list.toArray();
    }

}
