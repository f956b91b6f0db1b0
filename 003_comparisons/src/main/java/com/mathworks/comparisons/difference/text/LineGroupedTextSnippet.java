/*
 * Joins several line snippets into one snippet. The constructor copies the given list into a
 * CopyOnWriteArrayList. getText concatenates the lines' texts, and getLineSnippets returns a
 * read-only view of that same list.
 */
package com.mathworks.comparisons.difference.text;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LineGroupedTextSnippet implements TextSnippet
{
    private final List<LineTextSnippet> fLineTextSnippets;
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public LineGroupedTextSnippet(List<LineTextSnippet> lineTextSnippets)
    {
        fLineTextSnippets = new CopyOnWriteArrayList<LineTextSnippet>(lineTextSnippets);
    }

    @Override
    public String getText()
    {
        StringBuilder combinedLine = new StringBuilder();

        int itemsInList = fLineTextSnippets.size();
        for (int itemIndex = 0; itemIndex < itemsInList; ++itemIndex)
        {
            combinedLine.append(fLineTextSnippets.get(itemIndex).getText());

            // The separator goes only between lines, never after the last one. So lines "a" and
            // "b" give "a", then the separator, then "b", and an empty group gives "".
            if (itemIndex + 1 < itemsInList)
            {
                combinedLine.append(LINE_SEPARATOR);
            }
        }

        return combinedLine.toString();
    }

    @Override
    public int getPosition()
    {
        throw new UnsupportedOperationException("Interface method will be removed once mlx comparison code is refactored. Do not call this");
    }

    public List<LineTextSnippet> getLineSnippets()
    {
        return Collections.unmodifiableList(fLineTextSnippets);
    }
}
