package br.com.privaria.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose extension is the given one.
 */
public class MyFileFilter implements FileFilter {

    private final String extensao;

    public MyFileFilter(String extensao) {
        this.extensao = extensao;
    }

    public boolean accept(File f) {
        return f.isFile() && extensao.equals(FileManager.getExtension(f));
    }
}
