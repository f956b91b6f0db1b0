package com.mathworks.comparisons.difference.text;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LineGroupedTextSnippet implements TextSnippet {
    private final List<LineTextSnippet> fLineTextSnippets;
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Creates an immutable LineGroupedTextSnippet object.
     * The list given is copied and is thus safe from subsequent modifications.
     */
    public LineGroupedTextSnippet(List<LineTextSnippet> snippets) {
        // Copied so that later changes to the caller's list do not alter this snippet.
        fLineTextSnippets = new CopyOnWriteArrayList<>(snippets);
    }

    /**
     * Returns text formed by the concatenation of the given list of LineTextSnippets with newlines inserted between the
     * snippets.
     * @return retrieve the text
     */
    @Override
    public String getText() {
        StringBuilder text = new StringBuilder();

        int snippetCount = fLineTextSnippets.size();
        for (int i = 0; i < snippetCount; i++) {
            text.append(fLineTextSnippets.get(i).getText());

            // The separator goes only between snippets, never after the last one. For example,
            // "a", "b" and "c" give "a" + sep + "b" + sep + "c", where sep is the platform line
            // separator, so the text differs by platform.
            if (i + 1 < snippetCount) {
                text.append(LINE_SEPARATOR);
            }
        }

        return text.toString();
    }

    @Override
    public int getPosition() {
        throw new UnsupportedOperationException("Interface method will be removed once mlx " +
                "comparison code is refactored. Do not call this");
    }

    @Override
    public String toString() {
        return this.getText();
    }

    public List<LineTextSnippet> getLineSnippets() {
        // A read-only view over the internal list.
        return Collections.unmodifiableList(fLineTextSnippets);
    }

}
