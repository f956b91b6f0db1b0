/*
 * Collects lexeme snippets in order for reading only. add appends, and getTextSnippets returns a
 * read-only view; getText, replace, remove and insertAfter all throw
 * UnsupportedOperationException.
 */
package com.mathworks.comparisons.difference.text;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LexicallyGroupedTextDocument implements TextDocument<LexemeTextSnippet>
{
    private final List<LexemeTextSnippet> fTextSnippets = new CopyOnWriteArrayList<LexemeTextSnippet>();

    @Override
    public void add(LexemeTextSnippet snippet)
    {
        fTextSnippets.add(snippet);
    }

    @Override
    public List<LexemeTextSnippet> getTextSnippets()
    {
        // The view wraps the live list, so snippets added later show up in it.
        return Collections.unmodifiableList(fTextSnippets);
    }

    @Override
    public String getText()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void replace(LexemeTextSnippet oldSnippet, LexemeTextSnippet newSnippet)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove(LexemeTextSnippet snippet)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insertAfter(LexemeTextSnippet snippet, LexemeTextSnippet previous)
    {
        throw new UnsupportedOperationException();
    }
}
