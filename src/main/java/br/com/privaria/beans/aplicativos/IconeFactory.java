/*
 * Builds and caches Swing icons loaded from classpath resources, all served by one instance that
 * is created when the class loads. The constructor fills a table keyed by the constants below with
 * icons already scaled: the small (Pequena) entries are 18 pixels square and the medium (Media)
 * ones 23. getImageIcon and getScaledImage add further entries on demand, held only through weak
 * references, so the garbage collector may drop them and they are rebuilt from the resource when
 * that happens. The table therefore holds two kinds of value, plain icons and weak references, and
 * readers check which one they got.
 */
package br.com.privaria.beans.aplicativos;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class IconeFactory {
    /**
     * Built during class loading, so all of the constructor's image loading runs the first time
     * the class is used.
     */
    private static final IconeFactory iconeFactory = new IconeFactory();

    /**
     * These strings serve only as table keys and are matched exactly. The class never displays
     * them.
     */
    public static final String APLICACAO_PEQUENA = "Aplicacao Pequena";

    public static final String APLICACAO_MEDIA = "Aplicacao Media";

    public static final String CONTA_CORRENTE_PEQUENA = "Conta Corrente Pequena";

    public static final String CONTA_CORRENTE_MEDIA = "Conta Corrente Media";

    public static final String BANCO_PEQUENA = "Banco Pequena";

    public static final String BANCO_MEDIA = "Banco Media";

    public static final String CONFIGURA_APLICACAO_PEQUENA = "Configura Aplicacao Pequena";

    public static final String LANCAMENTOS_PEQUENA = "Lancamentos Pequena";

    public static final String LANCAMENTOS_MEDIA = "Lancamentos Media";

    public static final String TIPO_LANCAMENTO_PEQUENA = "Tipo Lancamento Pequena";

    public static final String TIPO_LANCAMENTO_MEDIA = "Tipo Lancamento Media";

    public static final String SALVAR_PEQUENA = "Salvar Pequena";

    public static final String LIMPAR_PEQUENA = "Limpar Pequena";

    public static final String EXCLUIR_PEQUENA = "Excluir Pequena";

    public static final String PESQUISAR_PEQUENA = "Pesquisar Pequena";

    public static final String NOVO_PEQUENA = "Novo Pequena";

    public static final String NOVO_MEDIA = "Novo Media";

    public static final String ABRIR_PEQUENA = "Abrir Pequena";

    public static final String ABRIR_MEDIA = "Abrir Media";

    public static final String ATUALIZAR_PEQUENA = "Atualizar Pequena";

    public static final String ATUALIZAR_MEDIA = "Atualizar Media";

    public static final String FECHAR_PEQUENA = "Fechar Pequena";

    public static final String FECHAR_MEDIA = "Fechar Media";

    public static final String RECORTAR_PEQUENA = "Recortar Pequena";

    public static final String RECORTAR_MEDIA = "Recortar Media";

    public static final String COPIAR_PEQUENA = "Copiar Pequena";

    public static final String COPIAR_MEDIA = "Copiar Media";

    public static final String COLAR_PEQUENA = "Colar Pequena";

    public static final String COLAR_MEDIA = "Colar Media";

    public static final String SAIR_PEQUENA = "Sair Pequena";

    public static final String SAIR_MEDIA = "Sair Media";

    public static final String GFD_PEQUENA = "GFD Pequena";

    public static final String CONFIGURAR_GFD = "Configurar GFD";

    public static final String BENS_MEDIA = "Bens Media";

    public static final String BENS_PEQUENA = "Bens Pequena";

    public static final String ENTIDADE_MEDIA = "Entidade Media";

    public static final String ENTIDADE_PEQUENA = "Entidade Pequena";

    public static final String FILTARAR_PEQUENA = "Filtrar Pequena";

    public static final String FILTARAR_MEDIA = "Filtrar Media";

    public static final String SALVAR_DB_PEQUENA = "Salvar DB Pequena";

    public static final String SALVAR_DB_MEDIA = "Salvar DB Media";
    /**
     * Keys are constant names, a name followed by a size for getScaledImage, or a tamanho spec.
     * Values are ImageIcon for preloaded entries and WeakReference to ImageIcon for entries added
     * later.
     */
    private final Hashtable<String, Object> icones = new Hashtable<String, Object>(
            17);

    /**
     * Preloaded entries are stored as strong references, so unlike later entries they are never
     * evicted. Several keys share one file at two sizes. A few small icons come from the 16x16,
     * 22x22 or 48x48 folders but are still rescaled to 18 pixels.
     */
    private IconeFactory() {
        super();
        icones.put(ABRIR_PEQUENA, this
                .getImagemPequena("/icones/32x32/fileopen.png"));
        icones.put(ABRIR_MEDIA, this
                .getImagemMedia("/icones/32x32/fileopen.png"));
        icones.put(APLICACAO_PEQUENA, this
                .getImagemPequena("/icones/32x32/aplicacao.gif"));
        icones.put(APLICACAO_MEDIA, this
                .getImagemMedia("/icones/32x32/aplicacao.gif"));
        icones.put(BANCO_PEQUENA, this
                .getImagemPequena("/icones/32x32/banco.gif"));
        icones.put(BANCO_MEDIA, this
                .getImagemMedia("/icones/32x32/banco.gif"));
        icones.put(COLAR_PEQUENA, this
                .getImagemPequena("/icones/32x32/editpaste.png"));
        icones.put(COLAR_MEDIA, this
                .getImagemMedia("/icones/32x32/editpaste.png"));
        icones.put(CONFIGURA_APLICACAO_PEQUENA, this
                .getImagemPequena("/icones/32x32/configure.png"));
        icones.put(CONFIGURAR_GFD, this
                .getImagemPequena("/icones/48x48/configure.png"));
        icones.put(CONTA_CORRENTE_PEQUENA, this
                .getImagemPequena("/icones/32x32/contaCorrente.gif"));
        icones.put(CONTA_CORRENTE_MEDIA, this
                .getImagemMedia("/icones/32x32/contaCorrente.gif"));
        icones.put(COPIAR_PEQUENA, this
                .getImagemPequena("/icones/32x32/editcopy.png"));
        icones.put(COPIAR_MEDIA, this
                .getImagemMedia("/icones/32x32/editcopy.png"));
        icones.put(EXCLUIR_PEQUENA, this
                .getImagemPequena("/icones/32x32/edittrash.png"));
        icones.put(FECHAR_PEQUENA, this
                .getImagemPequena("/icones/32x32/fileclose.png"));
        icones.put(FECHAR_MEDIA, this
                .getImagemMedia("/icones/32x32/fileclose.png"));
        icones.put(GFD_PEQUENA, this
                .getImagemPequena("/icones/48x48/kcalc.png"));
        icones.put(LANCAMENTOS_PEQUENA, this
                .getImagemPequena("/icones/48x48/kspread.png"));
        icones.put(LANCAMENTOS_MEDIA, this
                .getImagemMedia("/icones/48x48/kspread.png"));
        icones.put(LIMPAR_PEQUENA, this
                .getImagemPequena("/icones/22x22/eraser.png"));
        icones.put(NOVO_PEQUENA, this
                .getImagemPequena("/icones/32x32/filenew.png"));
        icones.put(NOVO_MEDIA, this
                .getImagemMedia("/icones/32x32/filenew.png"));
        icones.put(PESQUISAR_PEQUENA, this
                .getImagemPequena("/icones/48x48/kfind.png"));
        icones.put(RECORTAR_PEQUENA, this
                .getImagemPequena("/icones/32x32/editcut.png"));
        icones.put(RECORTAR_MEDIA, this
                .getImagemMedia("/icones/32x32/editcut.png"));
        icones.put(SAIR_PEQUENA, this
                .getImagemPequena("/icones/32x32/exit.png"));
        icones.put(SAIR_MEDIA, this
                .getImagemMedia("/icones/32x32/exit.png"));
        icones.put(SALVAR_PEQUENA, this
                .getImagemPequena("/icones/16x16/apply.png"));
        icones.put(TIPO_LANCAMENTO_PEQUENA, this
                .getImagemPequena("/icones/32x32/edit.png"));
        icones.put(TIPO_LANCAMENTO_MEDIA, this
                .getImagemMedia("/icones/32x32/edit.png"));
        icones.put(BENS_MEDIA, this
                .getImagemMedia("/icones/48x48/bens.png"));
        icones.put(BENS_PEQUENA, this
                .getImagemPequena("/icones/48x48/bens.png"));
        icones.put(ENTIDADE_PEQUENA, this
                .getImagemPequena("/icones/48x48/entidades.png"));
        icones.put(ENTIDADE_MEDIA, this
                .getImagemMedia("/icones/48x48/entidades.png"));
        icones.put(ATUALIZAR_PEQUENA, this
                .getImagemPequena("/icones/32x32/reload.png"));
        icones.put(ATUALIZAR_MEDIA, this
                .getImagemMedia("/icones/32x32/reload.png"));
        icones.put(FILTARAR_PEQUENA, this
                .getImagemPequena("/icones/32x32/filter.png"));
        icones.put(FILTARAR_MEDIA, this
                .getImagemMedia("/icones/32x32/filter.png"));
        icones.put(SALVAR_DB_PEQUENA, this
                .getImagemPequena("/icones/32x32/filesave.png"));
        icones.put(SALVAR_DB_MEDIA, this
                .getImagemMedia("/icones/32x32/filesave.png"));
    }

    /**
     * Loads the resource at full size and wraps an 18x18 smooth-scaled copy of it. A path starting
     * with / resolves from the classpath root.
     */
    private ImageIcon getImagemPequena(String caminhoImagem) {
        return new ImageIcon(new ImageIcon(super.getClass().getResource(caminhoImagem))
                .getImage()
                .getScaledInstance(18, 18, java.awt.Image.SCALE_SMOOTH));
    }

    /**
     * Same as getImagemPequena, but the copy is 23x23.
     */
    private ImageIcon getImagemMedia(String caminhoImagem) {
        return new ImageIcon(new ImageIcon(super.getClass().getResource(caminhoImagem))
                .getImage()
                .getScaledInstance(23, 23, java.awt.Image.SCALE_SMOOTH));
    }

    /**
     * Returns name scaled to size by size pixels, cached under name joined with size. For example,
     * getScaledImage(NOVO_PEQUENA, 32) uses the key Novo Pequena32. If name is already a table
     * key, the copy is scaled from that icon's image, not from the original file; otherwise name
     * is loaded as a resource path.
     */
    public ImageIcon getScaledImage(String name, int size) {
        // The cached copy is reused only while its weak reference still holds it. A cleared or
        // absent entry falls through and is rebuilt.
        if (icones.get(name + size) instanceof WeakReference) {
            ImageIcon vivo = (ImageIcon) ((WeakReference) icones.get(name + size)).get();
            if (vivo != null) {
                return vivo;
            }
        }
        ImageIcon icone = null;
        if (icones.get(name) != null) {
            icone = new ImageIcon(getImageIcon(name).getImage()
                    .getScaledInstance(size, size,
                            java.awt.Image.SCALE_SMOOTH));
        } else {
            icone = new ImageIcon(new ImageIcon(super.getClass()
                    .getResource(name)).getImage().getScaledInstance(size,
                    size, java.awt.Image.SCALE_SMOOTH));
        }
        // Stored weakly, so only the caller's reference keeps this copy alive. A call made after
        // it is collected scales it again.
        icones.put(name + size, new WeakReference<ImageIcon>(icone));
        return icone;
    }

    public static IconeFactory getIconeFactory() {
        return iconeFactory;
    }

    /**
     * Resolves name in one of three ways: an existing table entry, a tamanho spec that picks a
     * preset size, or a plain classpath resource loaded unscaled. Each newly built icon is cached
     * behind a weak reference under the exact name passed in.
     */
    public ImageIcon getImageIcon(String name) {
        if (icones.get(name) != null) {
            // Preloaded constants are stored directly and are returned as they are.
            if (icones.get(name) instanceof ImageIcon) {
                return (ImageIcon) icones.get(name);
            } else if (((WeakReference) icones.get(name)).get() == null) {
                System.out.println(name + " esta null");
                icones.remove(name);
                return getImageIcon(name);
            } else {
                ImageIcon icone = (ImageIcon) ((WeakReference) icones.get(name)).get();
                // The reference is read a second time. If it was cleared after the check above,
                // the lookup repeats instead of returning null.
                return icone != null ? icone : getImageIcon(name);
            }
        } else if (name.startsWith("tamanho")) {
            if (name.substring(name.indexOf('=') + 1, name.indexOf(';'))
                    .equals("media")) {
                ImageIcon icone = getImagemMedia(name.substring(name
                        .indexOf(';') + 1));
                icones.put(name, new WeakReference<ImageIcon>(icone));
                return icone;
            } else if (name.substring(name.indexOf('=') + 1, name.indexOf(';'))
                    .equals("pequena")) {
                ImageIcon icone = getImagemPequena(name.substring(name
                        .indexOf(';') + 1));
                icones.put(name, new WeakReference<ImageIcon>(icone));
                return icone;
            }
        }
        // Any other name is loaded as a resource at its natural size, and so is a tamanho spec
        // whose size is neither media nor pequena.
        ImageIcon icon = new ImageIcon(super.getClass().getResource(name));
        icones.put(name, new WeakReference<ImageIcon>(icon));
        return icon;
    }
}
