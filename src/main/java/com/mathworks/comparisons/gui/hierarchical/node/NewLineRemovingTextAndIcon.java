package com.mathworks.comparisons.gui.hierarchical.node;

import com.mathworks.comparisons.gui.hierarchical.TextandIcon;

import javax.swing.Icon;

/**
 * Shows a text on one line: line breaks at its end are dropped and the others become spaces.
 */
public class NewLineRemovingTextAndIcon implements TextandIcon {

    private static final String LINE_BREAK = "\\r\\n|\\r|\\n";

    private final TextandIcon fDelegate;

    public NewLineRemovingTextAndIcon(final TextandIcon delegate) {
        fDelegate = delegate;
    }

    @Override
    public Icon getIcon() {
        return fDelegate.getIcon();
    }

    @Override
    public String getIconDescription() {
        return fDelegate.getIconDescription();
    }

    @Override
    public String getText() {
        final String text = fDelegate.getText();
        return text == null ? null : text.replaceAll("(" + LINE_BREAK + ")+$", "").replaceAll(LINE_BREAK, " ");
    }
}
