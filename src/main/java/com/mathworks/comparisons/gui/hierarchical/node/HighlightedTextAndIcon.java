package com.mathworks.comparisons.gui.hierarchical.node;

import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;

import javax.swing.Icon;

/**
 * The icon and the text, with highlighted stretches, shown for a tree node.
 */
public interface HighlightedTextAndIcon {

    Icon getIcon();

    String getIconDescription();

    HighlightedString getHighlightedText();
}
