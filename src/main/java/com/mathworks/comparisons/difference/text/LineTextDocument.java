/*
 * Holds a document as an ordered, editable list of line snippets that can be joined back into
 * text. Each LineTextSnippet finds its line number by looking itself up in this list. Any insert,
 * removal or replacement therefore renumbers the lines after it.
 */
package com.mathworks.comparisons.difference.text;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LineTextDocument implements TextDocument<LineTextSnippet>
{
    private final List<LineTextSnippet> fLineSnippets = new CopyOnWriteArrayList<LineTextSnippet>();

    @Override
    public void replace(LineTextSnippet oldSnippet, LineTextSnippet newSnippet)
    {
        // If oldSnippet is not in the list, indexOf gives -1 and set throws
        // IndexOutOfBoundsException.
        fLineSnippets.set(fLineSnippets.indexOf(oldSnippet), newSnippet);
    }

    @Override
    public void remove(LineTextSnippet snippet)
    {
        fLineSnippets.remove(snippet);
    }

    void removeAll(Collection<LineTextSnippet> snippets)
    {
        fLineSnippets.removeAll(snippets);
    }

    @Override
    public void insertAfter(LineTextSnippet snippet, LineTextSnippet previous)
    {
        int indexToAdd = findIndexToAdd(previous);
        fLineSnippets.add(indexToAdd, snippet);
    }

    void insertAllAfter(Collection<LineTextSnippet> snippets, LineTextSnippet previous)
    {
        int indexToAdd = findIndexToAdd(previous);
        fLineSnippets.addAll(indexToAdd, snippets);
    }

    /**
     * Null means the start of the document; otherwise the slot after previous. A previous that is
     * not in the list also gives 0, because indexOf returns -1.
     */
    private int findIndexToAdd(LineTextSnippet previous)
    {
        if (previous == null)
        {
            return 0;
        }
        else
        {
            return fLineSnippets.indexOf(previous) + 1;
        }
    }

    void addAll(List<LineTextSnippet> snippets)
    {
        fLineSnippets.addAll(snippets);
    }

    @Override
    public void add(LineTextSnippet snippet)
    {
        fLineSnippets.add(snippet);
    }

    @Override
    public List<LineTextSnippet> getTextSnippets()
    {
        return Collections.unmodifiableList(fLineSnippets);
    }

    @Override
    public String getText()
    {
        StringBuilder localStringBuilder = new StringBuilder();

        int numLines = fLineSnippets.size();
        for (int lineIndex = 0; lineIndex < numLines; ++lineIndex)
        {
            localStringBuilder.append(fLineSnippets.get(lineIndex).getText());
            // Lines are joined with the platform separator and no trailing one. An empty document
            // gives "", and a single line gives its text unchanged.
            if (lineIndex + 1 < numLines)
            {
                localStringBuilder.append(System.lineSeparator());
            }
        }

        return localStringBuilder.toString();

    }
}
