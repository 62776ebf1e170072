/*
 * Implements MessageView on top of a MultiLineToolTip panel. showMessage ignores the title and the
 * progress flag, sets the panel's tip text and returns this view for chaining; addMessage appends
 * the new text after a newline. The finishUse, progress and blinking methods do nothing.
 */
package br.com.privaria.beans;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

public class PopupMessageView  extends JComponent implements MessageView {

    private MessagePanel popMessagePanel;
    
    public PopupMessageView() {
        this.popMessagePanel = new PopupMessagePanel();
    }
    
    public void finishUse() {
    }

    public void finishUse(long ms) {
    }

    public MessagePanel getMessagePanel() {
        return this.popMessagePanel;
    }

    public MessageView showMessage(String title, String text, boolean progress) {
        getMessagePanel().setMessage(text, progress);
        return this;
    }
    
    private class PopupMessagePanel extends MultiLineToolTip implements MessagePanel {
        public PopupMessagePanel() {
            super();
            setOpaque(false);
        }
        
        public void addMessage(String text) {
            setTipText(getTipText() + "\n" + text);
        }

        public void setMessage(String text, boolean progress) {
            setTipText(text);
        }
        
        public JProgressBar getProgressBar() {
            // This panel has no progress bar, so callers receive null.
            return null;
        }

        public void piscar(boolean piscar) {
        }

        public void showProgress(boolean show) {
        }
    }
}
