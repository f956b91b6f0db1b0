// Stand-in for the host's find bar: a text field with next/previous that finds and highlights text in a browser's page.
package com.mathworks.mlwidgets.html;

import com.mathworks.html.FindPanelGuiHolder;
import com.mathworks.html.NavigableLightweightBrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

public final class NavigableLightweightBrowserFindPanelHandler {
    private final NavigableLightweightBrowser fBrowser;
    private final FindPanelGuiHolder fHolder;
    private final JTextField fField = new JTextField(20);
    private final JLabel fStatus = new JLabel();
    private JPanel fBar;
    private int fLastMatch = -1;

    private NavigableLightweightBrowserFindPanelHandler(NavigableLightweightBrowser browser, FindPanelGuiHolder holder) {
        fBrowser = browser;
        fHolder = holder;
    }

    public static NavigableLightweightBrowserFindPanelHandler getFindPanelHandler(NavigableLightweightBrowser browser,
                                                                                  FindPanelGuiHolder holder) {
        return new NavigableLightweightBrowserFindPanelHandler(browser, holder);
    }

    public void showFindPanel() {
        if (fBar == null) {
            fBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
            JButton next = new JButton("Next");
            JButton previous = new JButton("Previous");
            JButton close = new JButton("Close");
            fField.addActionListener(e -> find(true));
            next.addActionListener(e -> find(true));
            previous.addActionListener(e -> find(false));
            close.addActionListener(e -> hideFindPanel());
            fField.registerKeyboardAction(e -> hideFindPanel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_FOCUSED);
            fBar.add(new JLabel("Find:"));
            fBar.add(fField);
            fBar.add(next);
            fBar.add(previous);
            fBar.add(close);
            fBar.add(fStatus);
        }
        fHolder.addMessageBar(fBar);
        fField.requestFocusInWindow();
        fField.selectAll();
    }

    public void hideFindPanel() {
        JTextComponent page = page(fBrowser.getComponent());
        if (page != null) {
            page.getHighlighter().removeAllHighlights();
        }
        fHolder.removeMessageBar();
    }

    /** Finds the field's text (ignoring case) after or before the last match, wrapping round; returns whether it was found. */
    public boolean find(boolean forward) {
        JTextComponent page = page(fBrowser.getComponent());
        String wanted = fField.getText().toLowerCase(Locale.ROOT);
        if (page == null || wanted.isEmpty()) {
            return false;
        }
        try {
            String text = page.getDocument().getText(0, page.getDocument().getLength()).toLowerCase(Locale.ROOT);
            int at = forward ? text.indexOf(wanted, fLastMatch + 1) : text.lastIndexOf(wanted, fLastMatch - 1);
            if (at < 0) {
                at = forward ? text.indexOf(wanted) : text.lastIndexOf(wanted);
            }
            page.getHighlighter().removeAllHighlights();
            fStatus.setText(at < 0 ? "Not found" : "");
            if (at < 0) {
                return false;
            }
            fLastMatch = at;
            page.getHighlighter().addHighlight(at, at + wanted.length(),
                    new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW));
            page.scrollRectToVisible(page.modelToView2D(at).getBounds());
            return true;
        } catch (BadLocationException e) {
            return false;
        }
    }

    private static JTextComponent page(Component component) {
        if (component instanceof JTextComponent) {
            return (JTextComponent) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JTextComponent found = page(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
