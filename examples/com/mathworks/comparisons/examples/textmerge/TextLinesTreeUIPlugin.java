package com.mathworks.comparisons.examples.textmerge;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.gui.hierarchical.TextandIcon;
import com.mathworks.comparisons.gui.hierarchical.plugin.TreeUIPlugin;

import javax.swing.Icon;

/**
 * The text comparison type's part of the hierarchical window: each tree node is one group of
 * lines, shown by its text (the window puts the lines of a group on one row).
 */
public class TextLinesTreeUIPlugin<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>>
        implements TreeUIPlugin<LineGroupedTextSnippet, T> {

    @Override
    public TextandIcon getTextAndIcon(final LineGroupedTextSnippet snippet) {
        return new TextandIcon() {
            @Override
            public Icon getIcon() {
                return null;
            }

            @Override
            public String getIconDescription() {
                return null;
            }

            @Override
            public String getText() {
                // A side without these lines shows an empty row.
                return snippet == null ? "" : snippet.getText();
            }
        };
    }

    /**
     * A filtered comparison shares its differences with the comparison it filters, so the
     * identity of a difference finds it again after the filter changes.
     */
    @Override
    public Integer getCrossComparisonID(T difference) {
        return System.identityHashCode(difference);
    }
}
