/*
 * Exposes a LineTextDocument through grouped snippets. Each edit on a LineGroupedTextSnippet is
 * forwarded as edits on its line snippets in the wrapped document, and getText returns that
 * document's text. Listing the grouped snippets throws UnsupportedOperationException.
 */
package com.mathworks.comparisons.difference.text;

import java.util.List;

public class LineGroupedTextDocument implements TextDocument<LineGroupedTextSnippet>
{
    private final LineTextDocument fLineTextDocument;

    public LineGroupedTextDocument(LineTextDocument lineTextDocument)
    {
        fLineTextDocument = lineTextDocument;
    }

    @Override
    public List<LineGroupedTextSnippet> getTextSnippets()
    {
        throw new UnsupportedOperationException("Not able to get all the grouped snippets");
    }

    @Override
    public String getText()
    {
        return fLineTextDocument.getText();
    }

    @Override
    public void replace(LineGroupedTextSnippet oldSnippet, LineGroupedTextSnippet newSnippet)
    {
        List<LineTextSnippet> oldSnippets = oldSnippet.getLineSnippets();
        List<LineTextSnippet> newSnippets = newSnippet.getLineSnippets();

        // Lines are replaced pairwise by position, so groups of different sizes are rejected
        // before any line changes.
        if (oldSnippets.size() != newSnippets.size())
        {
            throw new IllegalStateException("Number of old snippets should equal to number of new snippets");
        }

        for (int i = 0; i < oldSnippets.size(); ++i)
        {
            fLineTextDocument.replace(oldSnippets.get(i), newSnippets.get(i));
        }
    }

    @Override
    public void remove(LineGroupedTextSnippet snippet)
    {
        fLineTextDocument.removeAll(snippet.getLineSnippets());
    }

    @Override
    public void insertAfter(LineGroupedTextSnippet snippet, LineGroupedTextSnippet previous)
    {
        // A null previous puts the group's lines at the start of the document.
        if (previous == null)
        {
            fLineTextDocument.insertAllAfter(snippet.getLineSnippets(), null);
        }
        else
        {
            List<LineTextSnippet> previousSnippets = previous.getLineSnippets();
            // Inserting after a group means inserting after its last line. An empty previous group
            // makes get(-1) throw IndexOutOfBoundsException.
            LineTextSnippet lastLineSnippet = previousSnippets.get(previousSnippets.size() - 1);

            fLineTextDocument.insertAllAfter(snippet.getLineSnippets(), lastLineSnippet);
        }
    }

    @Override
    public void add(LineGroupedTextSnippet snippet)
    {
        fLineTextDocument.addAll(snippet.getLineSnippets());
    }

    public LineTextDocument getLineDocument()
    {
        return fLineTextDocument;
    }
}
