/*
 * Adapts a plain TextandIcon to HighlightedTextAndIcon. The icon and its description pass straight
 * through. The text is wrapped by HighlightedString.unhighlightedString on each call, so later
 * changes to the delegate's text show up.
 */
package com.mathworks.comparisons.gui.hierarchical.node;

import com.mathworks.comparisons.gui.hierarchical.TextandIcon;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;

import javax.swing.Icon;

/**
 * A text and icon shown without highlights.
 */
public class UnhighlightedTextAndIcon implements HighlightedTextAndIcon {

    private final TextandIcon fDelegate;

    public UnhighlightedTextAndIcon(final TextandIcon delegate) {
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
    public HighlightedString getHighlightedText() {
        return HighlightedString.unhighlightedString(fDelegate.getText());
    }
}
