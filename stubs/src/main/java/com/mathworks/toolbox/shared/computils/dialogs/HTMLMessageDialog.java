// Stand-in for the host's utility library: a modal message dialog with HTML text and named options.
package com.mathworks.toolbox.shared.computils.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class HTMLMessageDialog {
    private static final int WRAP_WIDTH = 450;

    public enum Type {
        ERROR("OptionPane.errorIcon"), INFORMATION("OptionPane.informationIcon"),
        WARNING("OptionPane.warningIcon"), QUESTION("OptionPane.questionIcon");

        private final String fIconKey;

        Type(String iconKey) {
            fIconKey = iconKey;
        }

        public Icon getIcon() {
            return UIManager.getIcon(fIconKey);
        }
    }

    private final String fTitle;
    private final String fMessage;
    private final Icon fIcon;
    private final Map<String, ?> fOptions;
    private final Object fDefaultOption;
    private final Object fCancelOption;
    private final Component fParent;
    private boolean fWrapping;
    private Object fResult;

    /**
     * @param options button labels, in order, each with the result it gives
     * @param cancelOption the result when the dialog is closed without a button
     */
    public HTMLMessageDialog(String title, String message, Icon icon, Map<String, ?> options,
                             Object defaultOption, Object cancelOption, Component parent) {
        fTitle = title;
        fMessage = message;
        fIcon = icon;
        fOptions = options;
        fDefaultOption = defaultOption;
        fCancelOption = cancelOption;
        fParent = parent;
        fResult = cancelOption;
    }

    /** Long lines are wrapped when set, instead of widening the dialog. */
    public void setWrapping(boolean wrapping) {
        fWrapping = wrapping;
    }

    public void show() {
        final String[] labels = fOptions.keySet().toArray(new String[0]);
        String initial = null;
        for (String label : labels) {
            if (fOptions.get(label).equals(fDefaultOption)) {
                initial = label;
            }
        }
        final int choice = JOptionPane.showOptionDialog(fParent, createMessageComponent(), fTitle,
                JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, fIcon, labels, initial);
        fResult = choice < 0 ? fCancelOption : fOptions.get(labels[choice]);
    }

    /** The value of the option chosen by the last show(). */
    public Object getResult() {
        return fResult;
    }

    private Component createMessageComponent() {
        final String message = fMessage == null ? "" : fMessage;
        final String html = message.trim().toLowerCase().startsWith("<html") ? message
                : "<html>" + message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        .replace("\n", "<br>") + "</html>";
        final JEditorPane pane = new JEditorPane("text/html", html);
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        if (UIManager.getFont("OptionPane.messageFont") != null) {
            pane.setFont(UIManager.getFont("OptionPane.messageFont"));
        }
        if (fWrapping && pane.getPreferredSize().width > WRAP_WIDTH) {
            pane.setSize(new Dimension(WRAP_WIDTH, Short.MAX_VALUE));
            pane.setPreferredSize(new Dimension(WRAP_WIDTH, pane.getPreferredSize().height));
        }
        return pane;
    }
}
