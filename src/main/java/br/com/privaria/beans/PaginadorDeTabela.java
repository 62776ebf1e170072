/*
 * Pages a JTable inside a scroll pane. The table is stretched to a whole number of viewport-high
 * pages, the vertical scroll bar is turned off, and the viewport is moved so that one page shows
 * at a time. setConfiguracao attaches key, mouse wheel, model, ancestor and resize listeners to
 * the table. Each model change, ancestor addition or viewport resize reruns inicializar, which
 * recomputes rows per page and the page count and then redisplays a page. The current and total
 * page numbers are kept only as text in the jlAtual and jlTotal labels and are parsed back on
 * every move, so those labels must hold plain integers. A CardLayout switches between the
 * navigation card and a go-to-page card that Ctrl+L opens.
 */
package br.com.privaria.beans;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.border.BevelBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * <p>
 * Título: PaginadorDeTabela
 * </p>
 *
 * <p>
 * Descrição: Componente capaz de permitir o gerenciamento da paginação de um JTable e paginação manual;
 * </p>
 */
@SuppressWarnings({"unused", "serial"})
public class PaginadorDeTabela extends JPanel {
   private JLabel jlAtual = null;

   private JLabel jlDe = null;
   private JLabel jlPagina = null;

   private JLabel jlTotal = null;
   private JButton jbAvancar = null;

   private JButton jbRetornar = null;
   private JTable tabela = null;
   // Rows that fit in one page, set by inicializar. It is 0 until then, so exibirPagina scrolls to
   // y = 0 and tabela_KeyPressed compares against 0.
   private int quantMaxima = 0;
   // When true, exibirPagina selects the first row of the shown page and requests focus for the
   // table.
   private boolean colocarFocoNaTabela = false;
   // Row count of the table the last time inicializar ran; page count and the forward button state
   // derive from it.
   private int linhas = 0;
   private JPanel jpBusca = null;
   private JPanel jpPaginacao = null;
   private JButton jbPaginar = null;

   private JFormattedTextField jftfPara = null;
   // One instance of each handler is shared by every source it is registered on, so each handler
   // tells the sources apart with getSource.
   private IvjEventHandler ivjEventHandler = new IvjEventHandler();
   private KeyEventHandler kEH = new KeyEventHandler();
   private TableListener tListener = new TableListener();

   // Receives key presses and wheel moves from the table and resize events from the table's
   // viewport, and forwards each to the matching pager method.
   private class KeyEventHandler implements ComponentListener, KeyListener, MouseWheelListener {

      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
         if (e.getSource() == getTabela()) {
            PaginadorDeTabela.this.tabela_KeyPressed(e);
         }
      }

      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void mouseWheelMoved(MouseWheelEvent e) {
         // Scrolling down goes forward one page and scrolling up goes back one; fractions of a notch
         // count by their sign.
         if (e.getPreciseWheelRotation() > 0) {
            PaginadorDeTabela.this.exibirProximaPagina();
         } else if (e.getPreciseWheelRotation() < 0) {
            PaginadorDeTabela.this.exibirPaginaAnterior();
         }
      }

      @Override
      public void componentHidden(ComponentEvent e) {
      }

      @Override
      public void componentMoved(ComponentEvent e) {
      }

      @Override
      public void componentResized(ComponentEvent e) {
         // Only resizes of the table's parent (the viewport) matter, because rows per page depend
         // on the viewport height.
         if (e.getSource() == getTabela().getParent()) {
            PaginadorDeTabela.this.tabelaContainer_ComponentResized();
         }
      }

      @Override
      public void componentShown(ComponentEvent e) {
      }
   }

   // Keeps the paging in step with the data and the screen: any model event, including a single
   // cell update, and the table joining a shown hierarchy both recompute everything through
   // inicializar.
   private class TableListener implements TableModelListener, AncestorListener {
      @Override
      public void tableChanged(TableModelEvent e) {
         PaginadorDeTabela.this.inicializar();
      }

      @Override
      public void ancestorAdded(AncestorEvent event) {
         // Recalcula a paginação quando a tabela é adicionada a um container
         PaginadorDeTabela.this.inicializar();
      }

      @Override
      public void ancestorMoved(AncestorEvent event) {
      }

      @Override
      public void ancestorRemoved(AncestorEvent event) {
      }
   }

   // Dispatches the action events of both arrow buttons, the go-to button and the go-to field to
   // their handlers by comparing the event source.
   private class IvjEventHandler implements ActionListener {
      @Override
      public void actionPerformed(ActionEvent e) {
         if (e.getSource() == PaginadorDeTabela.this.getJbAvancar()) {
            PaginadorDeTabela.this.jbAvancar_ActionPerformed(e);
         }
         if (e.getSource() == PaginadorDeTabela.this.getJbRetornar()) {
            PaginadorDeTabela.this.jbRetornar_ActionPerformed(e);
         }
         if (e.getSource() == PaginadorDeTabela.this.getJbPaginar()) {
            PaginadorDeTabela.this.jbPaginar_ActionPerformed(e);
         }
         if (e.getSource() == PaginadorDeTabela.this.getJtfIrPara()) {
            // ENTER no campo de página aciona o botão de paginação
            PaginadorDeTabela.this.getJbPaginar().doClick();
         }
      }
   }

   /**
    * Construtor padrão da classe
    */
   public PaginadorDeTabela() {
      // Builds both cards and wires their actions; no table is paged until setConfiguracao is
      // called.
      this.initialize();
   }

   // The table must already sit in a viewport inside a JScrollPane, otherwise setTabela throws
   // IllegalArgumentException; inicializar then computes the first layout.
   public void setConfiguracao(JTable table) {
      this.setTabela(table);
      this.inicializar();
   }

   // Returns the paged table, or null before setConfiguracao.
   public JComponent getConfiguracao() {
      return this.tabela;
   }

   // Shows a page by moving the viewport to row height × rows per page × (page − 1). For example,
   // 20-pixel rows, 10 rows per page and page 3 give y = 400. The method then sets the arrow
   // buttons for that page.
   protected void exibirPagina(int pagina) {
      this.getJlAtual().setText("" + pagina);
      this.getJlAtual().setToolTipText("" + pagina);

      // The cast requires the table's direct parent to be a JViewport; any other parent surfaces
      // as a RuntimeException.
      try {
         ((JViewport) this.getTabela().getParent()).setViewPosition(new Point(0, this.getTabela().getCellRect(0, 0, true).height * this.quantMaxima * (pagina - 1)));
      } catch (ClassCastException e) {
         throw new RuntimeException(e);
      }

      // Forward is enabled only while pages remain after this one; for example, with a total of 5
      // it is disabled on page 5. Back is enabled only from page 2 on.
      if (Integer.parseInt(this.getJlTotal().getText()) > pagina) {
         this.getJbAvancar().setEnabled(true);
      } else {
         this.getJbAvancar().setEnabled(false);
      }
      if (pagina > 1) {
         this.getJbRetornar().setEnabled(true);
      } else {
         this.getJbRetornar().setEnabled(false);
      }
      if (this.isColocarFocoNaTabela()) {
         // Selects the first row of the page, for example row 20 on page 3 at 10 rows per page; an
         // empty table skips the selection but still takes focus.
         if (this.getTabela().getRowCount() != 0) {
            this.getTabela().setRowSelectionInterval(this.quantMaxima * (pagina - 1), this.quantMaxima * (pagina - 1));
         }
         this.getTabela().requestFocus();
      }
      this.revalidate();
      this.repaint();
   }

   // Reads the current page from the label and steps back one, staying at 1 when already there. It
   // still calls exibirPagina, so the view and buttons are refreshed.
   protected void exibirPaginaAnterior() {
      int paginaAtual = Integer.parseInt(this.getJlAtual().getText());
      int novaPagina;
      if (paginaAtual <= 1) {
         novaPagina = 1;
      } else {
         --paginaAtual;
         novaPagina = paginaAtual;
      }
      this.exibirPagina(novaPagina);
   }

   // Steps forward one page, staying on the last page when the label already shows the total, and
   // always redisplays through exibirPagina.
   protected void exibirProximaPagina() {
      int paginaAtual = Integer.parseInt(this.getJlAtual().getText());
      int novaPagina;
      if (paginaAtual >= Integer.parseInt(this.getJlTotal().getText().trim())) {
         novaPagina = paginaAtual;
      } else {
         ++paginaAtual;
         novaPagina = paginaAtual;
      }
      this.exibirPagina(novaPagina);
   }

   // The component getters build their widget on the first call and return the same instance
   // afterwards; any exception during setup is rethrown as RuntimeException. This button starts
   // disabled until exibirPagina or inicializar enables it.
   protected JButton getJbAvancar() {
      if (this.jbAvancar == null) {
         try {
            this.jbAvancar = new JButton();
            this.jbAvancar.setName("JbAvancar");
            this.jbAvancar.setText("");
            this.jbAvancar.setMaximumSize(new java.awt.Dimension(25, 25));
            this.jbAvancar.setPreferredSize(new java.awt.Dimension(25, 25));
            this.jbAvancar.setEnabled(false);
            this.jbAvancar.setMinimumSize(new java.awt.Dimension(25, 25));
            this.jbAvancar.setIcon(new ImageIcon(getClass().getResource("/icones/16x16/forward.png")));
            this.jbAvancar.setToolTipText(PaginadorDeTabelaMessages.getMessages().getString("avancarToolTip"));
            this.jbAvancar.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jbAvancar;
   }

   // Button on the go-to card; its action, or ENTER in the field, jumps to the typed page.
   private JButton getJbPaginar() {
      if (this.jbPaginar == null) {
         try {
            this.jbPaginar = new JButton();
            this.jbPaginar.setName("JbPaginar");
            this.jbPaginar.setPreferredSize(new java.awt.Dimension(100, 25));
            this.jbPaginar.setText(PaginadorDeTabelaMessages.getMessages().getString("abrirPagina"));
            this.jbPaginar.setMinimumSize(new java.awt.Dimension(100, 25));
            this.jbPaginar.setMaximumSize(new java.awt.Dimension(100, 19));
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jbPaginar;
   }

   protected JButton getJbRetornar() {
      if (this.jbRetornar == null) {
         try {
            this.jbRetornar = new JButton();
            this.jbRetornar.setName("JbRetornar");
            this.jbRetornar.setText("");
            this.jbRetornar.setMaximumSize(new java.awt.Dimension(25, 25));
            this.jbRetornar.setPreferredSize(new java.awt.Dimension(25, 25));
            this.jbRetornar.setMinimumSize(new java.awt.Dimension(25, 25));
            this.jbRetornar.setEnabled(false);
            this.jbRetornar.setIcon(new ImageIcon(getClass().getResource("/icones/16x16/back.png")));
            this.jbRetornar.setToolTipText(PaginadorDeTabelaMessages.getMessages().getString("voltarPagina"));
            this.jbRetornar.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jbRetornar;
   }

   // Current page as text. It starts as "0" until inicializar sets it, and Integer.parseInt reads
   // it throughout the class.
   protected JLabel getJlAtual() {
      if (this.jlAtual == null) {
         try {
            this.jlAtual = new JLabel();
            this.jlAtual.setName("JlAtual");
            this.jlAtual.setText("0");
            this.jlAtual.setMaximumSize(new java.awt.Dimension(25, 15));
            this.jlAtual.setMinimumSize(new java.awt.Dimension(25, 15));
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jlAtual;
   }

   private JLabel getJlDe() {
      if (this.jlDe == null) {
         try {
            this.jlDe = new JLabel();
            this.jlDe.setName("JlDe");
            this.jlDe.setText(PaginadorDeTabelaMessages.getMessages().getString("de"));
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jlDe;
   }

   private JLabel getJlPagina() {
      if (this.jlPagina == null) {
         try {
            this.jlPagina = new JLabel();
            this.jlPagina.setName("JlPagina");
            this.jlPagina.setText(PaginadorDeTabelaMessages.getMessages().getString("Pagina"));
            this.jlPagina.setMinimumSize(new Dimension(50, 15));
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jlPagina;
   }

   // Total page count as text, written by inicializar and parsed by the navigation methods to
   // bound moves.
   protected JLabel getJlTotal() {
      if (this.jlTotal == null) {
         try {
            this.jlTotal = new JLabel();
            this.jlTotal.setName("JlTotal");
            this.jlTotal.setText("0");
            this.jlTotal.setMinimumSize(new java.awt.Dimension(25, 15));
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jlTotal;
   }

   // Go-to card with the button in column 0 (weight 0.4) and the number field in column 1 (weight
   // 0.6), so extra width is split 40/60 between them.
   private JPanel getJpBusca() {
      if (this.jpBusca == null) {
         try {
            this.jpBusca = new JPanel();
            this.jpBusca.setName("JpBusca");
            this.jpBusca.setOpaque(false);
            this.jpBusca.setLayout(new GridBagLayout());
            java.awt.GridBagConstraints constraintsJtfIrPara = new java.awt.GridBagConstraints();
            constraintsJtfIrPara.gridx = 1;
            constraintsJtfIrPara.gridy = 0;
            constraintsJtfIrPara.insets = new Insets(4, 0, 4, 0);
            constraintsJtfIrPara.fill = GridBagConstraints.HORIZONTAL;
            constraintsJtfIrPara.weightx = 0.6;
            // The field is assigned above, so this nested getter call returns the panel being
            // built instead of recursing.
            this.getJpBusca().add(this.getJtfIrPara(), constraintsJtfIrPara);
            java.awt.GridBagConstraints constraintsJbPaginar = new java.awt.GridBagConstraints();
            constraintsJbPaginar.gridx = 0;
            constraintsJbPaginar.gridy = 0;
            constraintsJbPaginar.insets = new Insets(4, 0, 4, 4);
            constraintsJbPaginar.fill = GridBagConstraints.HORIZONTAL;
            constraintsJbPaginar.weightx = 0.4;
            this.getJpBusca().add(this.getJbPaginar(), constraintsJbPaginar);
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jpBusca;
   }

   // RELATIVE grid positions put each component after the previous one in a single row: page
   // label, current number, "of" label, total, back, forward.
   private JPanel getJpPaginacao() {
      if (this.jpPaginacao == null) {
         try {
            this.jpPaginacao = new JPanel();
            this.jpPaginacao.setName("JpPaginacao");
            this.jpPaginacao.setOpaque(false);
            this.jpPaginacao.setLayout(new GridBagLayout());
            this.jpPaginacao.setPreferredSize(new java.awt.Dimension(200, 28));
            this.jpPaginacao.setMinimumSize(new java.awt.Dimension(200, 28));
            java.awt.GridBagConstraints constraintsJlPagina = new java.awt.GridBagConstraints();
            constraintsJlPagina.gridx = GridBagConstraints.RELATIVE;
            constraintsJlPagina.gridy = GridBagConstraints.RELATIVE;
            constraintsJlPagina.insets = new Insets(4, 0, 4, 0);
            this.getJpPaginacao().add(this.getJlPagina(), constraintsJlPagina);
            java.awt.GridBagConstraints auxiliar10 = new java.awt.GridBagConstraints();
            auxiliar10.gridx = GridBagConstraints.RELATIVE;
            auxiliar10.gridy = GridBagConstraints.RELATIVE;
            auxiliar10.fill = GridBagConstraints.HORIZONTAL;
            auxiliar10.insets = new Insets(4, 4, 4, 0);
            this.getJpPaginacao().add(this.getJlAtual(), auxiliar10);
            java.awt.GridBagConstraints auxiliar11 = new java.awt.GridBagConstraints();
            auxiliar11.gridx = GridBagConstraints.RELATIVE;
            auxiliar11.gridy = GridBagConstraints.RELATIVE;
            auxiliar11.insets = new Insets(4, 0, 4, 0);
            this.getJpPaginacao().add(this.getJlDe(), auxiliar11);
            java.awt.GridBagConstraints auxiliar12 = new java.awt.GridBagConstraints();
            auxiliar12.gridx = GridBagConstraints.RELATIVE;
            auxiliar12.gridy = GridBagConstraints.RELATIVE;
            auxiliar12.insets = new Insets(4, 1, 4, 4);
            this.getJpPaginacao().add(this.getJlTotal(), auxiliar12);
            java.awt.GridBagConstraints auxiliar13 = new java.awt.GridBagConstraints();
            auxiliar13.gridx = GridBagConstraints.RELATIVE;
            auxiliar13.gridy = GridBagConstraints.RELATIVE;
            auxiliar13.insets = new Insets(4, 4, 4, 0);
            this.getJpPaginacao().add(this.getJbRetornar(), auxiliar13);
            java.awt.GridBagConstraints auxiliar14 = new java.awt.GridBagConstraints();
            auxiliar14.gridx = GridBagConstraints.RELATIVE;
            auxiliar14.gridy = GridBagConstraints.RELATIVE;
            auxiliar14.insets = new Insets(4, 0, 4, 0);
            this.getJpPaginacao().add(this.getJbAvancar(), auxiliar14);
         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jpPaginacao;
   }

   /**
    *
    * @return JFormattedTextField
    *
    */
   private JFormattedTextField getJtfIrPara() {
      // Commits typed text through NumberFormat.getIntegerInstance; jbPaginar_ActionPerformed
      // reads the committed value back as a Long.
      if (this.jftfPara == null) {
         try {
            this.jftfPara = new JFormattedTextField();
            this.jftfPara.setName("JtfIrPara");
            this.jftfPara.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getIntegerInstance())));
            this.jftfPara.setPreferredSize(new java.awt.Dimension(35, 20));
            this.jftfPara.setMinimumSize(new java.awt.Dimension(20, 19));
            this.jftfPara.setMaximumSize(new java.awt.Dimension(20, 19));

         } catch (java.lang.Throwable ivjExc) {
            throw new RuntimeException(ivjExc);
         }
      }
      return this.jftfPara;
   }

   public int getLinhas() {
      return this.linhas;
   }

   /**
    * Retorna a tabela gerenciada por este paginador
    */
   private JTable getTabela() {
      return this.tabela;
   }

   // Recomputes rows per page, page count and table size, then redisplays a page. It returns early
   // with no table or a non-positive row height, which would make the division below fail.
   public void inicializar() {
      if (this.getTabela() == null) {
         return;
      }
      if (this.getTabela().getRowHeight() <= 0) {
         return;
      }
      // Linhas é a variável que armazena a quantidade de linhas (totais)
      this.setLinhas(this.tabela.getRowCount());

      // Para obter a quantidade máxima de linhas, divide-se a altura do
      // container da tabela pela altura de cada linha
      this.quantMaxima = this.getTabela().getParent().getSize().height / this.getTabela().getRowHeight();

      // Para o caso de a tabela estar com o tamanho muito pequeno, definir o padrão
      // como sendo, pelo menos, 1 linha
      this.quantMaxima = this.quantMaxima < 1 ? 1 : this.quantMaxima;

      // Verificar sobra (verificação para 2/3 do tamanho de uma linha)
      if ((this.getTabela().getParent().getSize().height - (this.quantMaxima * this.getTabela().getCellRect(0, 0, true).height)) > (this.getTabela().getCellRect(0, 0, true).height * .66)) {
         // Adds a partial row when more than two thirds of a row is left over. For example, a
         // 250-pixel viewport with 20-pixel rows gives 12 rows and 10 pixels left (not above
         // 13.2), so it stays at 12; at 255 pixels, 15 are left and it becomes 13.
         this.quantMaxima++;
      }

      // Obter o total de páginas necessárias, para exibição das linhas.
      // Caso a Quantidade de linhas por página seja maior do que o total de linhas da
      // tabela, cria apenas 1 página, do contrário, é necessário pegar o total de linhas
      // em vários paginadores diferentes
      int paginas = ((this.getLinhas() % this.quantMaxima) > 0 ? (this.getLinhas() / this.quantMaxima) + 1 : (this.getLinhas() / this.quantMaxima));

      // Makes the table exactly pages × rows per page × row height tall, for example 3 × 12 × 20 =
      // 720, so the last page can also be scrolled to its top and fills the viewport.
      this.getTabela().setSize(new Dimension(this.getTabela().getWidth(), (this.quantMaxima * this.getTabela().getCellRect(0, 0, true).height * paginas)));
      this.getTabela().setMinimumSize(new Dimension(this.getTabela().getWidth(), (this.quantMaxima * this.getTabela().getCellRect(0, 0, true).height * paginas)));
      this.getTabela().setPreferredSize(new Dimension(this.getTabela().getWidth(), (this.quantMaxima * this.getTabela().getCellRect(0, 0, true).height * paginas)));

      this.getJlTotal().setText("" + paginas);
      this.getJlTotal().setToolTipText("" + paginas);

      // Keeps the current page if it still lies between 2 and the new total; otherwise it resets
      // to 1. For example, being on page 4 when the data shrinks to 3 pages returns to page 1.
      // With 0 rows the total is 0 and page 1 is still shown.
      int paginaAtual = Integer.parseInt(this.getJlAtual().getText());
      if ((paginaAtual > 1) && (paginaAtual <= paginas)) {
         this.exibirPagina(Integer.parseInt(this.getJlAtual().getText()));
      } else {
         this.getJlAtual().setText("1");
         this.getJlAtual().setToolTipText("1");
         this.exibirPagina(1);
      }
      // Overrides the forward state set by exibirPagina using the row count directly: rows after
      // the current page enable it.
      if (this.getLinhas() > this.quantMaxima * Integer.parseInt(this.getJlAtual().getText())) {
         this.getJbAvancar().setEnabled(true);
      } else {
         this.getJbAvancar().setEnabled(false);
      }
   }

   // Called only from initialize, so each listener is added once per pager.
   private void initConnections() throws java.lang.Exception {
      this.getJbAvancar().addActionListener(this.ivjEventHandler);
      this.getJbRetornar().addActionListener(this.ivjEventHandler);
      this.getJbPaginar().addActionListener(this.ivjEventHandler);
      this.getJtfIrPara().addActionListener(this.ivjEventHandler);
   }

   // The navigation card is added first and is therefore the one shown at start. Each card is
   // added under its component name, which later show calls use to switch cards.
   private void initialize() {
      try {
         this.setName("PaginadorDeTabela");
         this.setOpaque(false);
         this.setPreferredSize(new java.awt.Dimension(200, 28));
         this.setLayout(new CardLayout());
         this.setSize(200, 32);
         this.setMinimumSize(new java.awt.Dimension(200, 28));
         this.add(this.getJpPaginacao(), this.getJpPaginacao().getName());
         this.add(this.getJpBusca(), this.getJpBusca().getName());
         this.initConnections();
      } catch (java.lang.Throwable ivjExc) {
         throw new RuntimeException(ivjExc);
      }
   }

   public boolean isColocarFocoNaTabela() {
      return this.colocarFocoNaTabela;
   }

   private void jbAvancar_ActionPerformed(java.awt.event.ActionEvent event) {
      this.exibirProximaPagina();
   }

   // Accepts the typed page only when it lies between 1 and the total; it then shows that page and
   // returns to the navigation card. The field is cleared either way, and a rejected value (for
   // example 7 of 5) leaves the go-to card open.
   private void jbPaginar_ActionPerformed(java.awt.event.ActionEvent event) {
      if ((this.getJtfIrPara().getValue() != null) && (((Long) this.getJtfIrPara().getValue()).intValue() <= Integer.parseInt(this.getJlTotal().getText().trim())) && (((Long) this.getJtfIrPara().getValue()).intValue() > 0)) {
         this.exibirPagina(((Long) this.getJtfIrPara().getValue()).intValue());
         ((CardLayout) this.getLayout()).show(this, this.getJpPaginacao().getName());
         this.getJtfIrPara().setText("");
      } else {
         this.getJtfIrPara().setText("");
      }
   }

   private void jbRetornar_ActionPerformed(java.awt.event.ActionEvent event) {
      this.exibirPaginaAnterior();
   }

   public void limparDados() {
      // Only a DefaultTableModel is replaced, and the pages follow the new model; the labels go
      // back to "0", the state before any table is set.
      if ((this.getTabela() != null) && (this.getTabela().getModel() instanceof DefaultTableModel)) {
         this.getTabela().setModel(new DefaultTableModel());
         this.getTabela().getModel().addTableModelListener(this.tListener);
      }
      if (this.getJlAtual() != null) {
         this.getJlAtual().setText("0");
      }
      if (this.getJlTotal() != null) {
         this.getJlTotal().setText("0");
      }
   }

   public void setColocarFocoNaTabela(boolean colocarFocoNaTabela) {
      this.colocarFocoNaTabela = colocarFocoNaTabela;
   }

   private void setLinhas(int linhas) {
      this.linhas = linhas;
   }

   // Requires table.getParent().getParent() to be a JScrollPane and turns its vertical scroll bar
   // off, because paging replaces scrolling. A wrong type becomes IllegalArgumentException and a
   // missing parent becomes RuntimeException. The field is assigned only after this check, so a
   // failed call does not replace the current table.
   private void setTabela(JTable tabela) throws java.lang.IllegalArgumentException {
      try {
         ((JScrollPane) tabela.getParent().getParent()).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      } catch (ClassCastException e) {
         throw new IllegalArgumentException("O JTable não está contido em um JScrollPane ou classe derivada");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
      this.tabela = tabela;
      this.getTabela().addKeyListener(this.kEH);

      this.getTabela().addMouseWheelListener(this.kEH);
      this.getTabela().getModel().addTableModelListener(this.tListener);
      this.getTabela().addAncestorListener(this.tListener);
      // The component listener goes on the viewport, not the table, because the viewport's height
      // decides rows per page.
      this.getTabela().getParent().addComponentListener(this.kEH);
   }

   protected void tabela_KeyPressed(KeyEvent e) {
      // Down arrow on the last row of the page moves to the next page, e.g. row
      // 19 on page 2 at 10 rows per page.
      if (e.getKeyCode() == KeyEvent.VK_DOWN) {
         int paginaAtual = Integer.parseInt(this.getJlAtual().getText());
         if (this.getTabela().getSelectedRow() >= ((this.quantMaxima * paginaAtual) - 1)) {
            this.exibirProximaPagina();
         }
      }
      if ((e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) || ((e.getKeyCode() == KeyEvent.VK_RIGHT) & e.isAltDown())) {
         this.exibirProximaPagina();
      }
      // Up arrow on the first row of the page, or above it, moves to the previous page; for
      // example, row 10 on page 2 at 10 rows per page. Page Up and Alt+Left below move back
      // unconditionally.
      if (e.getKeyCode() == KeyEvent.VK_UP) {
         int paginaAtual = Integer.parseInt(this.getJlAtual().getText());
         if (this.getTabela().getSelectedRow() <= (this.quantMaxima * (paginaAtual - 1))) {
            this.exibirPaginaAnterior();
         }
      }
      if ((e.getKeyCode() == KeyEvent.VK_PAGE_UP) || ((e.getKeyCode() == KeyEvent.VK_LEFT) & e.isAltDown())) {
         this.exibirPaginaAnterior();
      }
      // Ctrl+L switches to the go-to card and puts the cursor in the page field, where ENTER or
      // the button commits the jump.
      if ((e.getKeyCode() == KeyEvent.VK_L) && e.isControlDown()) {
         ((CardLayout) this.getLayout()).show(this, this.getJpBusca().getName());
         this.getJtfIrPara().requestFocus();
      }
   }

   // A resize of the viewport changes how many rows fit, so the whole paging is recomputed.
   private void tabelaContainer_ComponentResized() {
      this.inicializar();
   }
}
