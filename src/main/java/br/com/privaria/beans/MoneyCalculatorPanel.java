/*
 * Builds a Swing calculator panel that holds its entry as a decimal string and shows it in a
 * read-only field formatted as currency. All keypad and function buttons, and the confirm button,
 * share one action listener. That listener edits the current entry, a cached left operand, a
 * memory value and a pending operation code, then reformats the display and may notify registered
 * MoneyCalculatorEventListeners. A key listener registered with the AWT toolkit replays
 * numeric-keypad, Enter, Backspace and Escape keys as clicks on these buttons, but only while the
 * panel is flagged active. Callers seed the entry with setValue, read it with getValue, and hear
 * about opening, value changes and confirmation through the listener callbacks.
 */
package br.com.privaria.beans;

import br.com.privaria.beans.event.CalculatorEvent;
import br.com.privaria.beans.event.MoneyCalculatorEventListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventListener;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.EventListenerList;
import javax.swing.text.NumberFormatter;

public class MoneyCalculatorPanel extends JPanel {
	private JPanel jpDisplay = null;
	private JPanel jpPainelCentral = null;
	private JTextField jftfDisplay = null;
	private JPanel jpPainelSuperior = null;
	private JPanel jPanel3 = null;
	private JPanel jPanel4 = null;
	private JButton jbBackspace = null;
	private JButton jbCE = null;
	private JButton jbC = null;
	private JButton jbMC = null;
	private JButton jbMR = null;
	private JButton jbMS = null;
	private JButton jbMMais = null;
	private JButton jb7 = null;
	private JButton jb8 = null;
	private JButton jb9 = null;
	private JButton jbDivisao = null;
	private JButton jbSQRT = null;
	private JButton jb4 = null;
	private JButton jb5 = null;
	private JButton jb6 = null;
	private JButton jbMultiplicacao = null;
	private JButton jbPotenciacao = null;
	private JButton jb1 = null;
	private JButton jb0 = null;
	private JButton jb2 = null;
	private JButton jbMaisMenos = null;
	private JButton jb3 = null;
	private JButton jbMenos = null;
	private JButton jbUmPorX = null;
	private JButton jbVirgula = null;
	private JButton jbMais = null;
	private JButton jbIgual = null;
	private JLabel jlMemoria = null;

	/**
	 * Holds the MoneyCalculatorEventListener registrations; each fire method reads them from here
	 * and gives every listener its own CalculatorEvent whose source is this panel.
	 */
	private EventListenerList listeners = new EventListenerList();

	private JButton jbOk = null;

	/**
	 * Must exist before initialize() runs, because the BlueButton constructor attaches it; field
	 * initializers finish before the constructor body, so every button receives this non-null
	 * shared instance.
	 */
	private CalculatorActionListener listenerValores = new CalculatorActionListener();

	/**
	 * Created lazily by getFormatter and reused for every display refresh.
	 */
	private NumberFormatter mascaraView = null;

	public MoneyCalculatorPanel() {
		super();
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		setSize(185, 178);
		add(getJpDisplay(), BorderLayout.NORTH);
		add(getJpPainelCentral(), BorderLayout.CENTER);
		// The listener is added to the application-wide toolkit, so it receives key events from
		// every component; MoneyCalculatorEventProxy drops them unless isAtivo() is true. Each
		// constructed panel registers one more proxy.
		Toolkit.getDefaultToolkit().addAWTEventListener(new MoneyCalculatorEventProxy(), KeyEvent.KEY_EVENT_MASK);
	}

	/**
	 * Wraps the default locale's currency NumberFormat and accepts Double values; the action
	 * listener uses only valueToString, so an entry of 3.5 is shown with the currency symbol and
	 * the currency's decimals.
	 */
	public NumberFormatter getFormatter(){
		if(mascaraView == null){
			mascaraView = new NumberFormatter(NumberFormat.getCurrencyInstance());
			mascaraView.setAllowsInvalid(false);
			mascaraView.setValueClass(Double.class);
		}

		return mascaraView;
	}

	/**
	 * Puts the display in column 0 with weight 1 and horizontal fill, so it takes all spare width,
	 * and leaves the small confirm button at its own size in column 1.
	 */
	private JPanel getJpDisplay() {
		if (jpDisplay == null) {
			GridBagConstraints constraints1 = new GridBagConstraints();
			GridBagConstraints constraints = new GridBagConstraints();
			jpDisplay = new JPanel();
			jpDisplay.setLayout(new GridBagLayout());
			constraints1.gridx = 0;
			constraints1.gridy = 0;
			constraints1.weightx = 1.0D;
			constraints1.fill = GridBagConstraints.HORIZONTAL;
			constraints1.insets = new Insets(5, 5, 5, 5);
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.insets = new Insets(2,2,2,2);
			constraints.fill = GridBagConstraints.NONE;
			jpDisplay.add(getJftfDisplay(), constraints1);
			jpDisplay.add(getJbOk(), constraints);
		}
		return jpDisplay;
	}

	/**
	 * Stacks the button areas: the memory indicator and clear row on top, the memory column on the
	 * left, and the digit and operator grid filling the centre.
	 */
	private JPanel getJpPainelCentral() {
		if (jpPainelCentral == null) {
			jpPainelCentral = new JPanel();
			jpPainelCentral.setLayout(new BorderLayout());
			jpPainelCentral.add(getJpPainelSuperior(), BorderLayout.NORTH);
			jpPainelCentral.add(getJPanel3(), BorderLayout.WEST);
			jpPainelCentral.add(getJPanel4(), BorderLayout.CENTER);
		}
		return jpPainelCentral;
	}

	private JTextField getJftfDisplay() {
		if (jftfDisplay == null) {
			jftfDisplay = new JTextField();
			jftfDisplay.setEditable(false);
		}
		return jftfDisplay;
	}

	/**
	 * Column 0 holds the memory label, the only cell with weight and BOTH fill, so it absorbs the
	 * spare width and pushes Backspace, CE and C to the right edge.
	 */
	private JPanel getJpPainelSuperior() {
		if (jpPainelSuperior == null) {
			GridBagConstraints constraints3 = new GridBagConstraints();
			GridBagConstraints constraints2 = new GridBagConstraints();
			GridBagConstraints constraints1 = new GridBagConstraints();
			GridBagConstraints constraints = new GridBagConstraints();
			jpPainelSuperior = new JPanel();
			jpPainelSuperior.setLayout(new GridBagLayout());
			jpPainelSuperior.setPreferredSize(new Dimension(34, 26));
			constraints3.gridx = 2;
			constraints3.gridy = 0;
			constraints3.anchor = GridBagConstraints.EAST;
			constraints3.insets = new Insets(2, 2, 2, 2);
			constraints2.gridx = 3;
			constraints2.gridy = 0;
			constraints2.anchor = GridBagConstraints.EAST;
			constraints2.weightx = 0D;
			constraints2.insets = new Insets(2, 2, 2, 2);
			constraints1.anchor = GridBagConstraints.EAST;
			constraints1.weightx = 0D;
			constraints1.insets = new Insets(2, 2, 2, 2);
			constraints1.gridy = 0;
			constraints1.gridx = 1;
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.insets = new Insets(2, 2, 2, 2);
			constraints.anchor = GridBagConstraints.EAST;
			constraints.weightx = 1.0D;
			constraints.fill = GridBagConstraints.BOTH;
			// The label is built here rather than in a getter; the listener's memory branches set
			// its text to "M" or empty, and initialize() creates it before any button can be
			// clicked.
			jlMemoria = new JLabel();
			jlMemoria.setHorizontalAlignment(SwingConstants.CENTER);
			jlMemoria.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

			jpPainelSuperior.add(getJbBakspace(), constraints1);
			jpPainelSuperior.add(getJbCe(), constraints3);
			jpPainelSuperior.add(getJbC(), constraints2);
			jpPainelSuperior.add(jlMemoria, constraints);
		}
		return jpPainelSuperior;
	}

	/**
	 * A narrow column, 30 pixels preferred width, with MC, MR, MS and M+ in rows 0 to 3, each
	 * anchored to the top of its cell.
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			GridBagConstraints constraints = new GridBagConstraints();
			GridBagConstraints constraints1 = new GridBagConstraints();
			GridBagConstraints constraints2 = new GridBagConstraints();
			GridBagConstraints constraints3 = new GridBagConstraints();
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			jPanel3.setPreferredSize(new Dimension(30, 0));
			constraints3.gridx = 0;
			constraints3.gridy = 0;
			constraints3.ipadx = 0;
			constraints3.ipady = 0;
			constraints3.insets = new Insets(2, 2, 2, 2);
			constraints3.anchor = GridBagConstraints.NORTH;
			constraints2.gridx = 0;
			constraints2.gridy = 1;
			constraints2.insets = new Insets(2, 2, 2, 2);
			constraints2.anchor = GridBagConstraints.NORTH;
			constraints1.gridx = 0;
			constraints1.gridy = 2;
			constraints1.insets = new Insets(2, 2, 2, 2);
			constraints1.anchor = GridBagConstraints.NORTH;
			constraints.gridx = 0;
			constraints.gridy = 3;
			constraints.insets = new Insets(2, 2, 2, 2);
			constraints.anchor = GridBagConstraints.NORTH;
			jPanel3.add(getJbMC(), constraints3);
			jPanel3.add(getJbMR(), constraints2);
			jPanel3.add(getJbMS(), constraints1);
			jPanel3.add(getJbMMais(), constraints);
		}
		return jPanel3;
	}

	/**
	 * Lays out five columns by four rows: 7 8 9 / sqrt, then 4 5 6 * x^y, then 1 2 3 - 1/x, then 0
	 * +/- , + =. In the last column only x^y, 1/x and = use BOTH fill; sqrt keeps its own size.
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			GridBagConstraints constraints19 = new GridBagConstraints();
			GridBagConstraints constraints18 = new GridBagConstraints();
			GridBagConstraints constraints17 = new GridBagConstraints();
			GridBagConstraints constraints16 = new GridBagConstraints();
			GridBagConstraints constraints15 = new GridBagConstraints();
			GridBagConstraints constraints14 = new GridBagConstraints();
			GridBagConstraints constraints13 = new GridBagConstraints();
			GridBagConstraints constraints12 = new GridBagConstraints();
			GridBagConstraints constraints11 = new GridBagConstraints();
			GridBagConstraints constraints10 = new GridBagConstraints();
			GridBagConstraints constraints9 = new GridBagConstraints();
			GridBagConstraints constraints8 = new GridBagConstraints();
			GridBagConstraints constraints7 = new GridBagConstraints();
			GridBagConstraints constraints6 = new GridBagConstraints();
			GridBagConstraints constraints5 = new GridBagConstraints();
			GridBagConstraints constraints4 = new GridBagConstraints();
			GridBagConstraints constraints3 = new GridBagConstraints();
			GridBagConstraints constraints2 = new GridBagConstraints();
			GridBagConstraints constraints1 = new GridBagConstraints();
			GridBagConstraints constraints = new GridBagConstraints();
			jPanel4 = new JPanel();
			jPanel4.setLayout(new GridBagLayout());

			constraints19.gridx = 0;
			constraints19.gridy = 0;
			constraints19.insets = new Insets(2, 2, 2, 2);
			constraints18.gridx = 1;
			constraints18.gridy = 0;
			constraints18.insets = new Insets(2, 2, 2, 2);
			constraints17.gridx = 2;
			constraints17.gridy = 0;
			constraints17.insets = new Insets(2, 2, 2, 2);
			constraints16.gridx = 3;
			constraints16.gridy = 0;
			constraints16.insets = new Insets(2, 2, 2, 2);
			constraints15.gridx = 4;
			constraints15.gridy = 0;
			constraints15.insets = new Insets(2, 2, 2, 2);
			constraints14.gridx = 0;
			constraints14.gridy = 1;
			constraints14.insets = new Insets(2, 2, 2, 2);
			constraints13.gridx = 1;
			constraints13.gridy = 1;
			constraints13.insets = new Insets(2, 2, 2, 2);
			constraints12.gridx = 2;
			constraints12.gridy = 1;
			constraints12.insets = new Insets(2, 2, 2, 2);
			constraints11.gridx = 3;
			constraints11.gridy = 1;
			constraints11.insets = new Insets(2, 2, 2, 2);
			constraints10.gridx = 4;
			constraints10.gridy = 1;
			constraints10.insets = new Insets(2, 2, 2, 2);
			constraints10.fill = GridBagConstraints.BOTH;
			constraints9.gridx = 0;
			constraints9.gridy = 2;
			constraints9.insets = new Insets(2, 2, 2, 2);
			constraints8.gridx = 0;
			constraints8.gridy = 3;
			constraints8.insets = new Insets(2, 2, 2, 2);
			constraints7.gridx = 1;
			constraints7.gridy = 2;
			constraints7.insets = new Insets(2, 2, 2, 2);
			constraints6.gridx = 1;
			constraints6.gridy = 3;
			constraints6.insets = new Insets(2, 2, 2, 2);
			constraints5.gridx = 2;
			constraints5.gridy = 2;
			constraints5.insets = new Insets(2, 2, 2, 2);
			constraints4.gridx = 3;
			constraints4.gridy = 2;
			constraints4.insets = new Insets(2, 2, 2, 2);
			constraints3.gridx = 4;
			constraints3.gridy = 2;
			constraints3.insets = new Insets(2, 2, 2, 2);
			constraints3.fill = GridBagConstraints.BOTH;
			constraints2.gridx = 2;
			constraints2.gridy = 3;
			constraints2.insets = new Insets(2, 2, 2, 2);
			constraints1.gridx = 3;
			constraints1.gridy = 3;
			constraints1.insets = new Insets(2, 2, 2, 2);
			constraints.gridx = 4;
			constraints.gridy = 3;
			constraints.insets = new Insets(2, 2, 2, 2);
			constraints.fill = GridBagConstraints.BOTH;
			jPanel4.add(getJb7(), constraints19);
			jPanel4.add(getJb8(), constraints18);
			jPanel4.add(getJb9(), constraints17);
			jPanel4.add(getJbDivisao(), constraints16);
			jPanel4.add(getJbSqrt(), constraints15);
			jPanel4.add(getJb4(), constraints14);
			jPanel4.add(getJb5(), constraints13);
			jPanel4.add(getJb6(), constraints12);
			jPanel4.add(getJbMultiplicacao(), constraints11);
			jPanel4.add(getJbPotenciacao(), constraints10);
			jPanel4.add(getJb1(), constraints9);
			jPanel4.add(getJb0(), constraints8);
			jPanel4.add(getJb2(), constraints7);
			jPanel4.add(getJbMaisMenos(), constraints6);
			jPanel4.add(getJb3(), constraints5);
			jPanel4.add(getJbMenos(), constraints4);
			jPanel4.add(getJbUmPorX(), constraints3);
			jPanel4.add(getJbVirgula(), constraints2);
			jPanel4.add(getJbMais(), constraints1);
			jPanel4.add(getJbIgual(), constraints);
		}
		return jPanel4;
	}

	/**
	 * Backspace, CE and C pin their preferred, minimum and maximum sizes to one value so the top
	 * row keeps fixed widths; the other getters leave sizing to BlueButton.
	 */
	public JButton getJbBakspace() {
		if (jbBackspace == null) {
			jbBackspace = new RedButton("Backspace");
			jbBackspace.setPreferredSize(new Dimension(70, 25));
			jbBackspace.setMaximumSize(new Dimension(70, 25));
			jbBackspace.setMinimumSize(new Dimension(70, 25));
		}
		return jbBackspace;
	}

	public JButton getJbCe() {
		if (jbCE == null) {
			jbCE = new RedButton("CE");
			jbCE.setPreferredSize(new Dimension(35, 25));
			jbCE.setMaximumSize(new Dimension(35, 25));
			jbCE.setMinimumSize(new Dimension(35, 25));
		}
		return jbCE;
	}

	public JButton getJbC() {
		if (jbC == null) {
			jbC = new RedButton("C");
			jbC.setPreferredSize(new Dimension(35, 25));
			jbC.setMaximumSize(new Dimension(35, 25));
			jbC.setMinimumSize(new Dimension(35, 25));
		}
		return jbC;
	}

	public JButton getJbMC() {
		if (jbMC == null) {
			jbMC = new RedButton("MC");
		}
		return jbMC;
	}

	public JButton getJbMR() {
		if (jbMR == null) {
			jbMR = new RedButton("MR");
		}
		return jbMR;
	}

	public JButton getJbMS() {
		if (jbMS == null) {
			jbMS = new RedButton("MS");
		}
		return jbMS;
	}

	public JButton getJbMMais() {
		if (jbMMais == null) {
			jbMMais = new RedButton("M+");
		}
		return jbMMais;
	}

	/**
	 * The getters getJb0 through getJb9 are looked up by name through reflection in the key proxy,
	 * so renaming them or making them non-public stops the numeric-keypad digits from working.
	 */
	public JButton getJb7() {
		if (jb7 == null) {
			jb7 = new BlueButton("7");
		}
		return jb7;
	}

	public JButton getJb8() {
		if (jb8 == null) {
			jb8 = new BlueButton("8");
		}
		return jb8;
	}

	public JButton getJb9() {
		if (jb9 == null) {
			jb9 = new BlueButton("9");
		}
		return jb9;
	}

	public JButton getJbDivisao() {
		if (jbDivisao == null) {
			jbDivisao = new RedButton("/");
		}
		return jbDivisao;
	}

	public JButton getJbSqrt() {
		if (jbSQRT == null) {
			jbSQRT = new RedButton("sqrt");
			Font font = jbSQRT.getFont();
			// Derives an absolute 6-point font, which overrides any size set by the BlueButton
			// constructor, including its smaller font under a Windows look and feel.
			jbSQRT.setFont(font.deriveFont(6f));
		}
		return jbSQRT;
	}

	public JButton getJb4() {
		if (jb4 == null) {
			jb4 = new BlueButton("4");
		}
		return jb4;
	}

	public JButton getJb5() {
		if (jb5 == null) {
			jb5 = new BlueButton("5");
		}
		return jb5;
	}

	public JButton getJb6() {
		if (jb6 == null) {
			jb6 = new BlueButton("6");
		}
		return jb6;
	}

	public JButton getJbMultiplicacao() {
		if (jbMultiplicacao == null) {
			jbMultiplicacao = new RedButton("*");
		}
		return jbMultiplicacao;
	}

	public JButton getJbPotenciacao() {
		if (jbPotenciacao == null) {
			jbPotenciacao = new RedButton("x^y");
		}
		return jbPotenciacao;
	}

	public JButton getJb1() {
		if (jb1 == null) {
			jb1 = new BlueButton("1");
		}
		return jb1;
	}

	public JButton getJb0() {
		if (jb0 == null) {
			jb0 = new BlueButton("0");
		}
		return jb0;
	}

	public JButton getJb2() {
		if (jb2 == null) {
			jb2 = new BlueButton("2");
		}
		return jb2;
	}

	public JButton getJbMaisMenos() {
		if (jbMaisMenos == null) {
			jbMaisMenos = new BlueButton("+/-");
		}
		return jbMaisMenos;
	}

	public JButton getJb3() {
		if (jb3 == null) {
			jb3 = new BlueButton("3");
		}
		return jb3;
	}

	public JButton getJbMenos() {
		if (jbMenos == null) {
			jbMenos = new RedButton("-");
		}
		return jbMenos;
	}

	public JButton getJbUmPorX() {
		if (jbUmPorX == null) {
			jbUmPorX = new RedButton("1/x");
		}
		return jbUmPorX;
	}

	public JButton getJbVirgula() {
		if (jbVirgula == null) {
			jbVirgula = new BlueButton(",");
		}
		return jbVirgula;
	}

	public JButton getJbMais() {
		if (jbMais == null) {
			jbMais = new RedButton("+");
		}
		return jbMais;
	}

	public JButton getJbIgual() {
		if (jbIgual == null) {
			jbIgual = new RedButton("=");
		}
		return jbIgual;
	}

	/**
	 * This is a plain JButton, not a BlueButton, so it adds the shared listener itself. Its click
	 * only fires fechandoCalculadora and refreshes the display; the icon is read from the
	 * classpath path shown.
	 */
	public JButton getJbOk() {
		if (jbOk == null) {
			jbOk = new JButton();
			jbOk.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
			jbOk.setPreferredSize(new Dimension(15, 15));
			jbOk.setMaximumSize(new Dimension(15, 15));
			jbOk.setMinimumSize(new Dimension(15, 15));
			jbOk.setIcon(new ImageIcon(this.getClass().getResource("/icones/16x16/apply.png")));
			jbOk.addActionListener(listenerValores);
		}
		return jbOk;
	}

	/**
	 * Returns the raw entry string. After button input it uses '.' as separator and may be empty
	 * or end in a bare separator such as "12."; during a valorAlterado callback it holds the
	 * padded form such as "12.00".
	 */
	public String getValue() {
		return valorAtual;
	}

	/**
	 * Stores toString() of any non-null value and notifies valorAlterado; null is ignored. Only
	 * the button listener writes the display field, so the field keeps its old text until the next
	 * click.
	 */
	public void setValue(Object valor) {
		if(valor != null){
			valorAtual = valor.toString();
			fireValorAlterado();
		}
	}

	public boolean isAtivo() {
		return ativo;
	}

	/**
	 * Gates the keyboard proxy. Switching on fires abrindoCalculadora; switching off fires no
	 * event.
	 */
	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
		if(ativo){
			fireAbrindoCalculadora();
		}
	}

	public void addMoneyCalculatorEventListener(MoneyCalculatorEventListener listener){
		listeners.add(MoneyCalculatorEventListener.class, listener);
	}

	public void removeMoneyCalculatorEventListener(MoneyCalculatorEventListener listener){
		listeners.remove(MoneyCalculatorEventListener.class, listener);
	}

	private void fireAbrindoCalculadora(){
		EventListener l[] = listeners.getListeners(MoneyCalculatorEventListener.class);

		for(int i=0; i<l.length; i++){
			((MoneyCalculatorEventListener)l[i]).abrindoCalculadora(new CalculatorEvent(this));
		}
	}

	private void fireFechandoCalculadora(){
		EventListener l[] = listeners.getListeners(MoneyCalculatorEventListener.class);

		for(int i=0; i<l.length; i++){
			((MoneyCalculatorEventListener)l[i]).fechandoCalculadora(new CalculatorEvent(this));
		}
	}

	private void fireValorAlterado(){
		EventListener l[] = listeners.getListeners(MoneyCalculatorEventListener.class);

		for(int i=0; i<l.length; i++){
			((MoneyCalculatorEventListener)l[i]).valorAlterado(new CalculatorEvent(this));
		}
	}

	/**
	 * valorAtual is the entry being typed or the last result, valorEmCache is the left operand
	 * saved when an operator is pressed, and valorEmMemoria is the value kept by MS and M+.
	 * Arithmetic parses them with Double.parseDouble and stores results through Double's toString,
	 * so a result always has a decimal part, for example "3.5" or "5.0".
	 */
	private String valorAtual = "";
	private String valorEmCache = "";
	private String valorEmMemoria = "";

	private boolean ativo = false;

	private class CalculatorActionListener implements ActionListener {
		/**
		 * The display form of the entry, rebuilt at the end of every action that reaches the
		 * formatting code.
		 */
		private String temp = "";

		public void actionPerformed(ActionEvent e) {
			// Set by branches that change the entry; listeners get valorAlterado only when it is
			// true.
			boolean fired = false;

			// Branches match the source by identity; the lazy getters always return the same
			// instance, so these comparisons hold once the panel is built.
			if (e.getSource() == getJbBakspace()) {
				if (valorAtual.length() >= 1) {
					valorAtual = valorAtual.substring(0, valorAtual.length() - 1);
					fired = true;
				}
			} else if(e.getSource() == getJbMais()){
				if(!valorEmCache.equals("")){
					actionPerformed(new ActionEvent(getJbIgual(), 0, ""));
				}
				operacao = SOMA;
				valorEmCache = valorAtual.trim();
				valorAtual = "";
				return;
			} else if(e.getSource() == getJbMenos()){
				if(!valorEmCache.equals("")){
					actionPerformed(new ActionEvent(getJbIgual(), 0, ""));
				}
				operacao = SUBTRACAO;
				valorEmCache = valorAtual.trim();
				valorAtual = "";
				return;
			} else if(e.getSource() == getJbMultiplicacao()){
				if(!valorEmCache.equals("")){
					actionPerformed(new ActionEvent(getJbIgual(), 0, ""));
				}
				operacao = MULTIPLICACAO;
				valorEmCache = valorAtual.trim();
				valorAtual = "";
				return;
			} else if(e.getSource() == getJbDivisao()){
				if(!valorEmCache.equals("")){
					actionPerformed(new ActionEvent(getJbIgual(), 0, ""));
				}
				operacao = DIVISAO;
				valorEmCache = valorAtual.trim();
				valorAtual = "";
				return;
			} else if(e.getSource() == getJbPotenciacao()){
				if(!valorEmCache.equals("")){
					actionPerformed(new ActionEvent(getJbIgual(), 0, ""));
				}
				operacao = POTENCIACAO;
				valorEmCache = valorAtual.trim();
				valorAtual = "";
				return;
			} else if(e.getSource() == getJbSqrt()){
				if(!valorEmCache.equals("")){
					actionPerformed(new ActionEvent(getJbIgual(), 0, ""));
				}
				operacao = RAIZ_QUADRADA;
				valorEmCache = valorAtual.trim();
				valorAtual = "";
				return;
			} else if(e.getSource() == getJbMMais()){
				if(!valorEmMemoria.equals("") && !valorAtual.equals("")){
					valorEmMemoria = (Double.parseDouble(valorEmMemoria) + Double.parseDouble(valorAtual)) + "";
					jlMemoria.setText("M");
				}else if(!valorAtual.equals("")){
					valorEmMemoria = valorAtual;
					jlMemoria.setText("M");
				}

				return;
			} else if(e.getSource() == getJbMaisMenos()){
				if(!valorAtual.equals("")){
					valorAtual = (-Double.parseDouble(valorAtual)) + "";
					fired = true;
				}
			} else if(e.getSource() == getJbUmPorX()){
				if(!valorAtual.equals("")){
					valorAtual = (1 / Double.parseDouble(valorAtual)) + "";
					fired = true;
				}
			} else if(e.getSource() == getJbMS()){
				// Copies the entry even when it is empty, and shows "M" in either case.
				valorEmMemoria = valorAtual.trim();
				jlMemoria.setText("M");
				return;
			} else if(e.getSource() == getJbMR()){
				// Leaves the pending operation in place, so a recalled value can serve as the
				// right operand, as in 7 + MR =.
				valorAtual = valorEmMemoria;
				fired = true;
			} else if(e.getSource() == getJbMC()){
				valorEmMemoria = "";
				jlMemoria.setText("");
				return;
			} else if(e.getSource() == getJbIgual()){
				// Each case needs both operands to be non-empty, except square root, which needs
				// only the cache; otherwise the entry stays as it is. With IGUAL pending, no case
				// matches. For example, cache "7", entry "2" and DIVISAO give "3.5".
				switch(operacao){
				case SOMA:
					if(!valorEmCache.equals("") && !valorAtual.equals("")){
						valorAtual = (Double.parseDouble(valorEmCache) + Double.parseDouble(valorAtual)) + "";
						fired = true;
					}
					break;
				case SUBTRACAO:
					if(!valorEmCache.equals("") && !valorAtual.equals("")){
						valorAtual = (Double.parseDouble(valorEmCache) - Double.parseDouble(valorAtual)) + "";
						fired = true;
					}
					break;
				case MULTIPLICACAO:
					if(!valorEmCache.equals("") && !valorAtual.equals("")){
						valorAtual = (Double.parseDouble(valorEmCache) * Double.parseDouble(valorAtual)) + "";
						fired = true;
					}
					break;
				case DIVISAO:
					if(!valorEmCache.equals("") && !valorAtual.equals("")){
						valorAtual = (Double.parseDouble(valorEmCache) / Double.parseDouble(valorAtual)) + "";
						fired = true;
					}
					break;
				case RAIZ_QUADRADA:
					if(!valorEmCache.equals("")){
						valorAtual = (Math.sqrt(Double.parseDouble(valorEmCache))) + "";
						fired = true;
					}
					break;
				case POTENCIACAO:
					if(!valorEmCache.equals("") && !valorAtual.equals("")){
						valorAtual = (Math.pow(Double.parseDouble(valorEmCache), Double.parseDouble(valorAtual))) + "";
						fired = true;
					}
					break;
				}

				// The result becomes the cached operand, and IGUAL marks that nothing is pending.
				// The next digit then starts a new entry, while an operator continues from the
				// result. An empty entry returns before the display update.
				valorEmCache = valorAtual;
				operacao = IGUAL;
				if(valorAtual.equals("")){
					return;
				}
			} else if(e.getSource() == getJbC()){
				// IGUAL makes the next digit go through the reset path; listeners are notified
				// with the empty value and the display is blanked below.
				operacao = IGUAL;
				valorEmCache = "";
				valorAtual = "";
				fired =true;
			} else if(e.getSource() == getJbCe()){
				// Clears only the entry and leaves fired false, so listeners are not told,
				// although the display below is blanked.
				valorAtual = "";
			} else if(e.getSource() == getJbOk()){
				// Only notifies listeners; the display is then refreshed from the unchanged entry.
				fireFechandoCalculadora();
			} else{
				// After "=" a digit starts a new number, as at the start, instead of extending the
				// result.
				if(operacao == IGUAL){
					operacao = SOMA;
					valorEmCache = "";
					valorAtual = "";
				}
				// Digits are appended only while the part from the first ',' or '.' onward is at
				// most 2 chars, which allows at most two decimals. "12.3" accepts another digit,
				// "12.34" does not, and a second separator is never appended.
				int index = valorAtual.indexOf(',') != -1 ? valorAtual.indexOf(',') : valorAtual.indexOf('.') != -1 ? valorAtual.indexOf('.') : -1;
				if((index != -1 && valorAtual.substring(index).length() <= 2 && e.getSource() != getJbVirgula()) || (index == -1)){
					// The appended text is the button's action command, which for these buttons is
					// their label, so ',' appends a comma; the comma is converted to '.' further
					// down.
					valorAtual += e.getActionCommand();
					fired = true;
				}
			}

			// Runs for every branch that did not return, and builds the display and notification
			// form of the entry.
			temp = valorAtual;

			int index = valorAtual.indexOf(',') != -1 ? valorAtual.indexOf(',') : valorAtual.indexOf('.') != -1 ? valorAtual.indexOf('.') : -1;
			// Only a bare trailing separator is padded, so "12," becomes "12,00" and then "12.00";
			// entries with at least one decimal are used as typed.
			if(index != -1 && valorAtual.substring(index).length() < 2){
				if(valorAtual.substring(index).length() < 1){
					temp = valorAtual + "0";
				}else if(valorAtual.substring(index).length() < 2){
					temp = valorAtual + "00";
				}
			}

			// Double.valueOf and parseDouble accept only '.', so the comma from the ',' button is
			// converted here.
			temp = temp.replace(',', '.');

			if(fired){
				// valorAtual holds the padded form only while listeners run, so getValue() inside
				// valorAlterado returns "12.00". It is then restored unpadded but with '.', so
				// typing continues from "12." and later parses succeed.
				String valorAtualTemp = valorAtual;
				valorAtual = temp;
				fireValorAlterado();
				valorAtual = valorAtualTemp.replace(',', '.');
			}

			try {
				if(temp != null && !temp.equals("")){
					// The currency formatter renders the value, and an empty entry clears the
					// field; a ParseException from valueToString is swallowed and the old text
					// stays.
					getJftfDisplay().setText(getFormatter().valueToString(Double.valueOf(temp)));
				}else{
					getJftfDisplay().setText("");
				}
			} catch (ParseException e1) {
			}
		}
	}

	/**
	 * Codes for the pending operation. operacao starts at SOMA with an empty cache, and IGUAL
	 * means a result was just produced or C was pressed.
	 */
	private static final int SOMA = 0;
	private static final int SUBTRACAO = 1;
	private static final int MULTIPLICACAO = 2;
	private static final int DIVISAO = 3;
	private static final int RAIZ_QUADRADA = 4;
	private static final int POTENCIACAO = 5;
	private static final int IGUAL = 6;
	private int operacao = 0;

	/**
	 * Inherits all of BlueButton's setup, including the shared listener; the super call runs
	 * first, so red replaces the blue set there.
	 */
	private class RedButton extends BlueButton {
		public RedButton(String text) {
			super(text);
			setForeground(Color.RED);
		}
	}

	/**
	 * Every instance registers listenerValores while it is constructed, so creating a keypad
	 * button is enough to wire it to the calculator logic.
	 */
	private class BlueButton extends JButton {
		public BlueButton(String text) {
			super(text);
			setPreferredSize(new Dimension(26, 25));
			setHorizontalTextPosition(SwingConstants.CENTER);
			setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
			setMinimumSize(new Dimension(26, 25));
			addActionListener(listenerValores);
			setForeground(Color.BLUE);
			// Under a look and feel whose name contains "windows" in any letter case, the bevel
			// border and margins are dropped and the font becomes 2 points smaller than the
			// default button font.
			if(UIManager.getLookAndFeel().getName().toLowerCase().indexOf("windows") != -1){
				setBorder(null);
				setMargin(new Insets(0,0,0,0));
				Map<TextAttribute, Object> map = (Map<TextAttribute, Object>) getFont().getAttributes();
				map.put(TextAttribute.SIZE, getFont().getSize() - 2F);
				setFont(new Font(map));
			}
		}
	}

	private class MoneyCalculatorEventProxy implements AWTEventListener {
		public void eventDispatched(AWTEvent event) {
			// Key events arrive from every window of the application; nothing happens unless
			// setAtivo(true) has been called.
			if(!isAtivo()){
				return;
			}

			// Only KEY_RELEASED events act, so each keystroke gives one click. Only numeric-keypad
			// digits are mapped; the top-row digit keys are ignored.
			if(event instanceof KeyEvent){
				// Teclas numéricas do teclado numérico (NUMPAD0 - NUMPAD9)
				if(		(((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD0 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD1 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD2 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD3 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD4 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD5 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD6 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD7 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD8 ||
						((KeyEvent)event).getKeyCode() == KeyEvent.VK_NUMPAD9)
						&& event.getID() == KeyEvent.KEY_RELEASED){
					try {
						// The method name is built from the key char, so numpad 7 with NumLock on
						// calls getJb7. getMethod finds only public methods, and a char with no
						// matching getter throws; the exception is printed and the key is ignored.
						JButton jbTmp = (JButton)MoneyCalculatorPanel.this.getClass().getMethod("getJb" + ((KeyEvent)event).getKeyChar()).invoke(MoneyCalculatorPanel.this);
						// Holds the button pressed for 2 ms instead of the default press time; the
						// shared listener runs synchronously inside this call.
						jbTmp.doClick(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_DECIMAL
						&& event.getID() == KeyEvent.KEY_RELEASED){
					getJbVirgula().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_MULTIPLY
						&& event.getID() == KeyEvent.KEY_RELEASED){
					getJbMultiplicacao().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_DIVIDE
						&& event.getID() == KeyEvent.KEY_RELEASED){
					getJbDivisao().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_ADD
						&& event.getID() == KeyEvent.KEY_RELEASED){
					getJbMais().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_SUBTRACT
						&& event.getID() == KeyEvent.KEY_RELEASED){
					getJbMenos().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_ENTER //A10: Enter
						&& ((KeyEvent)event).getModifiersEx() == KeyEvent.CTRL_DOWN_MASK//A128: Ctrl
						&& event.getID() == KeyEvent.KEY_RELEASED){
					// The Ctrl+Enter test must come before the plain Enter test, which ignores
					// modifiers. getModifiersEx must equal Ctrl alone, so Ctrl+Shift+Enter falls
					// through to '='.
					getJbOk().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_ENTER //A10: Enter
						&& event.getID() == KeyEvent.KEY_RELEASED){
					getJbIgual().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_BACK_SPACE
						&& event.getID() == KeyEvent.KEY_RELEASED){
					getJbBakspace().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_ESCAPE
						&& ((KeyEvent)event).getModifiersEx() == KeyEvent.CTRL_DOWN_MASK//A128: Ctrl
						&& event.getID() == KeyEvent.KEY_RELEASED){
					// Escape uses the same ordering: Ctrl+Escape clears only the entry, while
					// plain Escape or any other modifier combination clears everything through C.
					getJbCe().doClick();
				} else if(((KeyEvent)event).getKeyCode() == KeyEvent.VK_ESCAPE
						&& event.getID() == KeyEvent.KEY_RELEASED){
					getJbC().doClick();
				}
			}
		}
	}
}
