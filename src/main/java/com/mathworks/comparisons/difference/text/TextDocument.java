package com.mathworks.comparisons.difference.text;

import java.util.List;

/**
 * Interface describing how a text document used by atoms of type S behaves.
 */
public interface TextDocument<S extends TextSnippet> {
    /**
     * @return the current set of all TextSnippets in the document
     */
    List<S> getTextSnippets();

    /**
     * @return the current state of the document as a string
     */
    String getText();

    /**
     * Replaces an existing TextSnippet in the document
     * @param oldSnippet TextSnippet that exists in the document
     * @param replacement snippet to take over properties of oldSnippet
     */
    void replace(S oldSnippet, S replacement);

    /**
     * Deletes a TextSnippet from the document.
     * @param snippet TextSnippet to delete
     */
    void remove(S snippet);

    /**
     * Inserts a TextSnippet into the document following an existing snippet.
     * @param snippetBefore snippet to insert after
     * @param snippetAfter snippet to insert in document
     */
    void insertAfter(S snippetBefore, S snippetAfter);

    /**
     * Inserts a TextSnippet at the end of the document.
     * @param added snippet to insert at end of text document.
     */
    void add(S added);
}
