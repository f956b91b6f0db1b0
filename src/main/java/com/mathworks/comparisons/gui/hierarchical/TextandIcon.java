package com.mathworks.comparisons.gui.hierarchical;

import javax.swing.Icon;

/**
 * The text and icon shown for an item, e.g. a tree node or a side heading.
 */
public interface TextandIcon {

    Icon getIcon();

    /**
     * Accessible description of the icon; may be null.
     */
    String getIconDescription();

    String getText();
}
