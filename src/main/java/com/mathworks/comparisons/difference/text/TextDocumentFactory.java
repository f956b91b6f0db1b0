package com.mathworks.comparisons.difference.text;

/**
 * Base interface for TextDocument factories.
 */
public interface TextDocumentFactory<S extends TextSnippet> {
    /**
     * @return a new TextDocument initialized to startingText
     */
    public TextDocument<S> createTextDocument(String startingText);
}
