package com.mathworks.comparisons.difference.text;

/**
 * Interface describing how an atom of a TextDocument behaves.
 */
public interface TextSnippet {
    /**
     * @return all text represented by this snippet.
     */
    String getText();

    /**
     * @return the start location of this snippet in its TextDocument.
     */
    int getPosition();
}
