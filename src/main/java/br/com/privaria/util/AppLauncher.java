/*
 * Watches one launch file and starts Java applications named in it. monitorar polls the file every
 * two seconds and reads its first line as "class;arg;arg". prepararLancamento splits that line
 * into the static fields aplicativo and parametros. podeLancarAplicacao refuses a class name that
 * is already in the running list; otherwise lancarAplicacao runs that class's main in a new
 * thread. The file is then deleted, and fecharAplicativo must be called to allow the same class to
 * be launched again.
 */
package br.com.privaria.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public final class AppLauncher {
    /**
     * Static, so every instance shares the last path given to the constructor and the single
     * polling state.
     */
    private static File arquivo = null;
    private static String linhaDeComando = null;
    private static String aplicativo = null;
    private static String[] parametros = null;
    /**
     * Names of classes launched and not yet released by fecharAplicativo; a Vector is
     * synchronized, so the monitor thread and callers of fecharAplicativo can share it.
     */
    private static final Vector<String> aplicacoesEmExecucao = new Vector<String>();

    public AppLauncher(String args) {
        arquivo = new File(args);
    }


    public final void monitorar() {
        // The loop never ends, and any exception is printed and polling continues on the next
        // two-second cycle.
        while (true) {
            try {
                Thread.sleep(2000);
                if (!arquivo.exists())
                    continue;
                BufferedReader exec = new BufferedReader(new FileReader(arquivo.getAbsolutePath()));
                // Only the first line is used, e.g. "pkg.App;x;y"; any later lines are ignored.
                linhaDeComando = exec.readLine();
                // A line with no class name, empty or only ";", launches nothing.
                if (linhaDeComando != null && new StringTokenizer(linhaDeComando, ";").hasMoreTokens()) {
                    prepararLancamento();
                    if (podeLancarAplicacao())
                        lancarAplicacao();
                }
                if (exec != null) {
                    // The reader is closed before deletaArquivo, whose loop waits until the file
                    // is really gone.
                    exec.close();
                    exec = null;
                }
                // The file is removed whether or not anything was launched, so the same line is
                // not processed again on the next cycle.
                deletaArquivo();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final void lancarAplicacao() {
        // The name stays in the list until fecharAplicativo removes it, whatever later happens
        // inside the thread.
        aplicacoesEmExecucao.addElement(aplicativo);
        // Copied here, since the monitor clears the static fields once the file is deleted.
        final String classe = aplicativo;
        final String[] argumentos = parametros;
        new Thread() {
            public void run() {
                try {
                    final Class c = Class.forName(classe);
                    final Class[] cArg = new Class[1];
                    cArg[0] = argumentos.getClass();
                    // main takes one String[] argument, so the array is wrapped as a single
                    // element; passing it bare to invoke would spread its strings as separate
                    // arguments.
                    final Object[] objeto = {argumentos};
                    // main is static, so the receiver passed to invoke is ignored, and the
                    // launched application runs inside this same JVM.
                    c.getMethod("main", cArg).invoke(c, objeto);
                } catch (final ClassNotFoundException cnfe) {
                    System.out.println("A classe " + classe + " não foi encontrada no classpath.");
                } catch (final Exception e) {
                    System.out.println("Não pude executar " + classe);
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public static void main(String[] args) {
        final JFrame saida = new JFrame();
        final JTable tabela = new JTable();

        // Exactly one argument is accepted: the path of the launch file.
        if (args.length != 1) {
            System.out.println("Aviso! - * Uso incorreto * ");
            System.out.println("Uso correto:");
            System.out.println("java Launcher <endereço do arquivo de lançamento>");
            System.out.println();
            System.out.println("Obs.: O arquivo de lançamento é aquele que é preenchido com o");
            System.out.println("nome completo da classe da aplicação a ser executada.");
            System.out.println("Ex.: java Launcher c:\\dir\\");
            return;
        }
        final AppLauncher se = new AppLauncher(args[0]);
        se.monitorar();
    }


    private static final void deletaArquivo() {
        try {
            // Retries the delete every 500 ms and blocks the monitor until the file no longer
            // exists.
            do {
                arquivo.delete();
                Thread.sleep(500);
            } while (arquivo.exists());
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            aplicativo = null;
        }
    }


    private static final void prepararLancamento() {
        final StringTokenizer tk = new StringTokenizer(linhaDeComando, ";");
        // The first token is the class name, so the array holds one fewer slot; "pkg.App;x;y"
        // gives aplicativo "pkg.App" and parametros {"x","y"}. StringTokenizer skips empty tokens,
        // so "pkg.App;;x" gives {"x"}. The caller has already checked that at least one token
        // exists, so the size is never negative.
        parametros = new String[tk.countTokens() - 1];
        int j = 0;
        aplicativo = tk.nextToken();
        while (tk.hasMoreTokens())
            parametros[j++] = tk.nextToken();
    }


    private static final boolean podeLancarAplicacao() {
        for (int i = 0; i < aplicacoesEmExecucao.size(); i++) {
            if (aplicacoesEmExecucao.get(i).equals(aplicativo)) {
                // The dialog is modal, so polling pauses until the user dismisses it.
                JOptionPane.showMessageDialog(null, "É permitido abrir apenas um aplicativo por computador.\n" + "Já existe um aplicativo aberto neste micro.", "Aviso", JOptionPane.WARNING_MESSAGE);
                return (false);
            }
        }
        return (true);
    }


    public static final void fecharAplicativo(String nomeDaClasse) {
        // Removes the first matching name; only one can exist, since duplicates are refused at
        // launch.
        aplicacoesEmExecucao.removeElement(nomeDaClasse);
    }


    public static final void fecharJVM(int codidoDeSaida) {
        // Ends the whole JVM, including every application started by this launcher, because they
        // run as threads in the same process.
        System.exit(codidoDeSaida);
    }

}
