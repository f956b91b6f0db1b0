/*
 * Holds one snippet of a string with the foreground and background colors to paint it in. All
 * three are set at construction and only read afterwards, for example by FindStringHighlight,
 * which makes black-on-yellow highlights for find matches.
 */
package com.mathworks.comparisons.gui.hierarchical.string;

import com.mathworks.comparisons.difference.text.ImmutableStringSnippet;

import java.awt.Color;

/**
 * One highlighted stretch of a string, with the colors to paint it in.
 */
public class StringHighlight {

    private final ImmutableStringSnippet fStringSnippet;
    private final Color fForegroundColor;
    private final Color fBackgroundColor;

    public StringHighlight(ImmutableStringSnippet stringSnippet, Color foregroundColor, Color backgroundColor) {
        fStringSnippet = stringSnippet;
        fForegroundColor = foregroundColor;
        fBackgroundColor = backgroundColor;
    }

    public ImmutableStringSnippet getStringSnippet() {
        return fStringSnippet;
    }

    public Color getForegroundColor() {
        return fForegroundColor;
    }

    public Color getBackgroundColor() {
        return fBackgroundColor;
    }
}
