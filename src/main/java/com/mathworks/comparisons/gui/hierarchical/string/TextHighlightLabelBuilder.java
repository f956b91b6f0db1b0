/*
 * Configures and hands out a single StringHighlightLabel. The constructor names it after
 * TextHighlightCellRenderer.NAME and makes it non-opaque, and the chained setters change name,
 * font and content. getComponent returns the same label every time, so later setter calls alter a
 * label already handed out.
 */
package com.mathworks.comparisons.gui.hierarchical.string;

import com.mathworks.widgets.ComponentBuilder;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * A builder for {@link StringHighlightLabel} components.
 */
public class TextHighlightLabelBuilder implements ComponentBuilder {
    private final StringHighlightLabel fParameterValueLabel = new StringHighlightLabel();

    public TextHighlightLabelBuilder() {
        fParameterValueLabel.setName(TextHighlightCellRenderer.NAME);
        // Because the label is non-opaque, it fills each highlight's background itself rather than
        // through setBackground.
        fParameterValueLabel.setOpaque(false);
    }

    public TextHighlightLabelBuilder setName(String name) {
        fParameterValueLabel.setName(name);
        return this;
    }

    public TextHighlightLabelBuilder setMonospaceFont() {
        // Only the family changes to monospaced; the current style and size are kept.
        fParameterValueLabel.setFont(new Font(Font.MONOSPACED, fParameterValueLabel.getFont().getStyle(), fParameterValueLabel.getFont().getSize()));
        return this;
    }

    public TextHighlightLabelBuilder setHighlightedString(HighlightedString highlightedString) {
        fParameterValueLabel.setHighlightedString(highlightedString);
        // isEmpty is true only for null. An empty string still counts as non-empty.
        setEmptyProperty(highlightedString == null);
        return this;
    }

    private void setEmptyProperty(boolean isEmpty) {
        fParameterValueLabel.putClientProperty("isEmpty", isEmpty);
    }

    @Override
    public JComponent getComponent() {
        return fParameterValueLabel;
    }
}
