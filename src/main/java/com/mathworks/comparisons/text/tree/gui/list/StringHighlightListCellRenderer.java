/*
 * Renders a list cell by turning the value into a highlighted string and showing it in one shared
 * label.
 */
package com.mathworks.comparisons.text.tree.gui.list;

import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.gui.hierarchical.string.StringHighlightLabel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.collections15.Transformer;

public class StringHighlightListCellRenderer<T> implements ListCellRenderer<T> {
    private final StringHighlightLabel fStringHighlightLabel;
    private final Transformer<T, HighlightedString> fHiglightStringRetriever;

    public StringHighlightListCellRenderer(Transformer<T, HighlightedString> higlightStringRetriever) {
        fHiglightStringRetriever = higlightStringRetriever;
        // A single label is created once and reused for every cell, so each call must reset its
        // content.
        fStringHighlightLabel = new StringHighlightLabel();
        fStringHighlightLabel.setName("TextComponent");
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
        // The selection and focus flags are ignored: the look depends only on the value, with
        // background and color bars left to any wrapping renderer.
        fStringHighlightLabel.setHighlightedString(fHiglightStringRetriever.transform(value));
        return fStringHighlightLabel;
    }
}
