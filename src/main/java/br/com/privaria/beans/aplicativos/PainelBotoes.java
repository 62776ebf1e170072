/*
 * Builds a single column of seven command buttons in a GridBagLayout, with icons from IconeFactory
 * and labels, tooltips and mnemonics from PainelBotoesMessages. The panel listens to its own
 * buttons and switches them between two states. With no record loaded, Novo, Pesquisar and Filtrar
 * are enabled; once Novo is pressed, Salvar and Excluir are enabled in their place. The list
 * botoes mirrors the buttons in the panel, so listeners can be attached to all of them or only to
 * those with a given action command, while the panel keeps its own listener registered as well.
 * setOcorreuErro changes how the next Salvar or Excluir event ends.
 */
package br.com.privaria.beans.aplicativos;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PainelBotoes extends JPanel implements ActionListener,Acoes {

    private javax.swing.JButton jbAtualizar;
    private javax.swing.JButton jbExcluir;
    private javax.swing.JButton jbLimpar;
    private javax.swing.JButton jbNovo;
    private javax.swing.JButton jbPesquisar;
    private javax.swing.JButton jbSalvar;
    private javax.swing.JButton jbFiltrar;
    /**
     * Buttons in insertion order. remove(int) assumes this order matches the panel's component
     * order.
     */
    private java.util.ArrayList botoes=new ArrayList(7);
    /**
     * Read, then reset to false, by actionPerformed on each Salvar or Excluir event.
     */
    private boolean ocorreuErro=false;

    /**
     * The buttons must exist before initComponents configures and places them. The panel registers
     * itself only after botoes is filled, so addActionListener reaches all seven buttons.
     */
    public PainelBotoes() {
        super();
        jbAtualizar = new javax.swing.JButton();
        jbExcluir = new javax.swing.JButton();
        jbLimpar = new javax.swing.JButton();
        jbNovo = new javax.swing.JButton();
        jbPesquisar = new javax.swing.JButton();
        jbSalvar = new javax.swing.JButton();
        jbFiltrar = new javax.swing.JButton();
        initComponents();
        this.addActionListener(this);
    }

    private void initComponents() {
        // One column: each button takes the next gridy row and fills its cell horizontally.
        this.setLayout(new java.awt.GridBagLayout());

        jbNovo.setIcon(IconeFactory.getIconeFactory().getImageIcon(IconeFactory.NOVO_PEQUENA));
        // The mnemonic is the first character of the message, so that message must not be empty.
        jbNovo.setMnemonic(PainelBotoesMessages.getMessages().getString("NovoMnemonic").charAt(0));
        jbNovo.setToolTipText(PainelBotoesMessages.getMessages().getString("NovoToolTip"));
        jbNovo.setText(PainelBotoesMessages.getMessages().getString("Novo"));
        jbNovo.setName(PainelBotoesMessages.getMessages().getString("Novo"));
        // Action commands stay fixed while the text is localized. actionPerformed and the
        // command-based listener methods match on these commands.
        jbNovo.setActionCommand("Novo");

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.add(jbNovo, gridBagConstraints);
        botoes.add(jbNovo);

        jbSalvar.setIcon(IconeFactory.getIconeFactory().getImageIcon(IconeFactory.SALVAR_PEQUENA));
        jbSalvar.setMnemonic(PainelBotoesMessages.getMessages().getString("SalvarMnemonic").charAt(0));
        jbSalvar.setToolTipText(PainelBotoesMessages.getMessages().getString("SalvarToolTip"));
        jbSalvar.setText(PainelBotoesMessages.getMessages().getString("Salvar"));
        jbSalvar.setName(PainelBotoesMessages.getMessages().getString("Salvar"));
        // Salvar and Excluir start disabled, which matches dadosCarregados(false).
        jbSalvar.setEnabled(false);
        jbSalvar.setActionCommand("Salvar");

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1;
        this.add(jbSalvar, gridBagConstraints1);
        botoes.add(jbSalvar);

        jbExcluir.setIcon(IconeFactory.getIconeFactory().getImageIcon(IconeFactory.EXCLUIR_PEQUENA));
        jbExcluir.setMnemonic(PainelBotoesMessages.getMessages().getString("ExcluirMnemonic").charAt(0));
        jbExcluir.setToolTipText(PainelBotoesMessages.getMessages().getString("ExcluirToolTip"));
        jbExcluir.setText(PainelBotoesMessages.getMessages().getString("Excluir"));
        jbExcluir.setName(PainelBotoesMessages.getMessages().getString("Excluir"));
        jbExcluir.setEnabled(false);
        jbExcluir.setActionCommand("Excluir");

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1;
        this.add(jbExcluir, gridBagConstraints2);
        botoes.add(jbExcluir);

        jbLimpar.setIcon(IconeFactory.getIconeFactory().getImageIcon(IconeFactory.LIMPAR_PEQUENA));
        jbLimpar.setMnemonic(PainelBotoesMessages.getMessages().getString("LimparMnemonic").charAt(0));
        jbLimpar.setToolTipText(PainelBotoesMessages.getMessages().getString("LimparToolTip"));
        jbLimpar.setText(PainelBotoesMessages.getMessages().getString("Limpar"));
        jbLimpar.setName(PainelBotoesMessages.getMessages().getString("Limpar"));
        jbLimpar.setActionCommand("Limpar");

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1;
        this.add(jbLimpar, gridBagConstraints3);
        botoes.add(jbLimpar);

        jbPesquisar.setIcon(IconeFactory.getIconeFactory().getImageIcon(IconeFactory.PESQUISAR_PEQUENA));
        jbPesquisar.setMnemonic(PainelBotoesMessages.getMessages().getString("PesquisarMnemonic").charAt(0));
        jbPesquisar.setToolTipText(PainelBotoesMessages.getMessages().getString("PesquisarToolTip"));
        jbPesquisar.setText(PainelBotoesMessages.getMessages().getString("Pesquisar"));
        jbPesquisar.setName(PainelBotoesMessages.getMessages().getString("Pesquisar"));
        jbPesquisar.setActionCommand("Pesquisar");

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints4.weightx = 1;
        this.add(jbPesquisar, gridBagConstraints4);
        botoes.add(jbPesquisar);

        jbAtualizar.setIcon(IconeFactory.getIconeFactory().getImageIcon(IconeFactory.ATUALIZAR_PEQUENA));
        jbAtualizar.setMnemonic(PainelBotoesMessages.getMessages().getString("AtualizarMnemonic").charAt(0));
        jbAtualizar.setToolTipText(PainelBotoesMessages.getMessages().getString("AtualizarToolTip"));
        jbAtualizar.setText(PainelBotoesMessages.getMessages().getString("Atualizar"));
        jbAtualizar.setName(PainelBotoesMessages.getMessages().getString("Atualizar"));
        jbAtualizar.setActionCommand("Atualizar");

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 5;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints5.weightx = 1;
        this.add(jbAtualizar, gridBagConstraints5);
        botoes.add(jbAtualizar);

        jbFiltrar.setIcon(IconeFactory.getIconeFactory().getImageIcon(IconeFactory.FILTARAR_PEQUENA));
        jbFiltrar.setMnemonic(PainelBotoesMessages.getMessages().getString("FiltrarMnemonic").charAt(0));
        jbFiltrar.setToolTipText(PainelBotoesMessages.getMessages().getString("FiltrarToolTip"));
        jbFiltrar.setText(PainelBotoesMessages.getMessages().getString("Filtrar"));
        jbFiltrar.setName(PainelBotoesMessages.getMessages().getString("Filtrar"));
        jbFiltrar.setActionCommand("Filtrar");

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 6;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints6.weightx = 1;
        // Weighty 1 on the last row gives it all the extra height, and the NORTH anchor keeps that
        // button at the top of its cell, so the column stays packed at the top.
        gridBagConstraints6.weighty = 1;
        this.add(jbFiltrar, gridBagConstraints6);
        botoes.add(jbFiltrar);
    }

	/**
	 * Appends a button as the new last row. The current last component moves out of its weighty 1
	 * row into row gridY with no vertical weight, and the new button goes below it with weighty 1.
	 * With the seven standard buttons, gridY is 7, so Filtrar moves to row 7 and the new button
	 * lands on row 8.
	 */
	public void add(JButton jb3) {
        int gridY=this.getComponentCount();
        if(gridY>0){
            java.awt.Component c=this.getComponent(gridY-1);
            // this.remove is the override below, so c also leaves botoes. Adding it back here puts
            // it at the end of both the components and botoes, keeping the two in the same order.
            this.remove(c);
            java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = gridY;
            gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTH;
            gridBagConstraints3.weightx = 1;
            super.add(c,gridBagConstraints3);
            botoes.add(c);
        }
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = gridY + 1;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints3.weightx = 1;
        gridBagConstraints3.weighty = 1;
        super.add(jb3,gridBagConstraints3);
        // Listeners registered earlier, including the panel's own, are not attached to jb3 here.
        botoes.add(jb3);
    }

    /**
     * Keeps botoes in step with the panel's components.
     */
    public void remove(Component comp) {
        super.remove(comp);
        botoes.remove(comp);
    }

    /**
     * Removes by position from both, so it relies on botoes and the components being in the same
     * order.
     */
    public void remove(int index) {
        super.remove(index);
        botoes.remove(index);
    }


	public void removeAll() {
        super.removeAll();
        // Removing the list from itself empties it.
        botoes.removeAll(botoes);
    }

	/**
	 * Adds al to every button in botoes. For any listener other than the panel, the panel's own
	 * listener is first removed from each button and added back after al, so the panel becomes the
	 * most recently added listener. Passing this adds the panel to each button once more.
	 */
	public void addActionListener(java.awt.event.ActionListener al) {
        if(al != this)
            this.removeActionListener(this);
        for(int i=0;i<botoes.size();i++){
            ((JButton)botoes.get(i)).addActionListener(al);
        }
        if(al != this)
            this.addActionListener(this);
    }

	public void removeActionListener(java.awt.event.ActionListener al) {
        for(int i=0;i<botoes.size();i++){
            ((JButton)botoes.get(i)).removeActionListener(al);
        }
    }
    
    /**
     * Like addActionListener(al), but only for buttons whose action command equals command,
     * ignoring case. For Salvar, Excluir and Novo the panel's listener stays where it was,
     * registered before al. For other commands it is removed and added back after al.
     */
    public void addActionListener(java.lang.String command,java.awt.event.ActionListener al) {
        if(!command.equalsIgnoreCase("Salvar") && !command.equalsIgnoreCase("Excluir") && !command.equalsIgnoreCase("Novo"))
            this.removeActionListener(command, this);
        for(int i=0;i<botoes.size();i++) {
            if(((JButton)botoes.get(i)).getActionCommand().equalsIgnoreCase(command)) {
                ((JButton)botoes.get(i)).addActionListener(al);
            }
        }
        if(!command.equalsIgnoreCase("Salvar") && !command.equalsIgnoreCase("Excluir") && !command.equalsIgnoreCase("Novo"))
            for(int i=0;i<botoes.size();i++) {
                if(((JButton)botoes.get(i)).getActionCommand().equalsIgnoreCase(command)) {
                    ((JButton)botoes.get(i)).addActionListener(this);
                }
            }
    }

    /**
     * Matching ignores case, so salvar also reaches the Salvar button.
     */
    public void removeActionListener(java.lang.String command,java.awt.event.ActionListener al) {
        for(int i=0;i<botoes.size();i++) {
            if(((JButton)botoes.get(i)).getActionCommand().equalsIgnoreCase(command)) {
                ((JButton)botoes.get(i)).removeActionListener(al);
            }
        }
    }

	/**
	 * Novo enters the loaded state. Salvar or Excluir with no error clicks Limpar, whose event
	 * comes back here and leaves the loaded state; with an error, the loaded state is left
	 * directly without clicking Limpar. In both cases the error flag is cleared. Atualizar,
	 * Pesquisar and Filtrar change nothing here.
	 */
	public void actionPerformed(java.awt.event.ActionEvent evt) {
        if(evt.getActionCommand().equalsIgnoreCase("Novo")){
            dadosCarregados(true);
        }else
        if(evt.getActionCommand().equalsIgnoreCase("Salvar")||evt.getActionCommand().equalsIgnoreCase("Excluir")){
            // doClick also notifies any outside listeners registered on Limpar.
            if(!ocorreuErro)
                jbLimpar.doClick();
            else
                dadosCarregados(false);
            ocorreuErro=false;
        }
        else
        if(evt.getActionCommand().equalsIgnoreCase("Limpar")){
            dadosCarregados(false);
        }
        
    }

    /**
     * true enables Salvar and Excluir and disables Novo, Pesquisar and Filtrar; false does the
     * opposite. Limpar and Atualizar are never changed here.
     */
    public void dadosCarregados(boolean dc){
        jbNovo.setEnabled(!dc);
        jbPesquisar.setEnabled(!dc);
        jbFiltrar.setEnabled(!dc);
        jbSalvar.setEnabled(dc);
        jbExcluir.setEnabled(dc);
    }

    /**
     * Demo that shows the panel in a 110 by 350 frame with one extra button added through
     * add(JButton).
     */
    public static void main(java.lang.String[] args) {
        JFrame jf=new JFrame();
        jf.setSize(110,300+50);
        jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        PainelBotoes p=new PainelBotoes();
        JButton jb3=new JButton();
        jb3.setMnemonic('A');
        jb3.setText("Teste");
        jb3.setName("Teste");
        jb3.setActionCommand("Atualizar");
        p.add(jb3);
        p.validate();

        jf.setContentPane(p);
        jf.setVisible(true);
        

    }

	public boolean isOcorreuErro() {
		return ocorreuErro;
	}

	/**
	 * When set to true, the next Salvar or Excluir event calls dadosCarregados(false) directly
	 * instead of clicking Limpar.
	 */
	public void setOcorreuErro(boolean ocorreuErro) {
		this.ocorreuErro = ocorreuErro;
	}
	

	/**
	 * Shows or hides the named button and leaves its enabled state alone. Matching is
	 * case-sensitive, and Salvar has no branch, so any other name, including Salvar, changes
	 * nothing.
	 */
	public void setEnableCommand(String acao, boolean enable) {
		if(acao.equals("Novo")){
			jbNovo.setVisible(enable);
		} else
		if(acao.equals("Atualizar")){
			jbAtualizar.setVisible(enable);
		}else
		if(acao.equals("Excluir")){
			jbExcluir.setVisible(enable);
		}else
		if(acao.equals("Limpar")){
			jbLimpar.setVisible(enable);
		}else
		if(acao.equals("Filtrar")){
			jbFiltrar.setVisible(enable);
		}else
		if(acao.equals("Pesquisar")){
			jbPesquisar.setVisible(enable);
		}
	}

}
