package com.mathworks.comparisons.difference.text;

public class LineTextSnippet implements TextSnippet {
    private final String fText;
    private final LineTextDocument fLineTextDocument;

    public LineTextSnippet(String text, LineTextDocument lineTextDocument) {
        fText = text;
        fLineTextDocument = lineTextDocument;
    }

    /**
     * A 1-based number found by a linear indexOf over the document's snippets. equals is not
     * overridden here, so lookup is by identity, and a snippet not in the document gives 0.
     */
    public int getLineNumber() {
        // TODO make this more performant
        return fLineTextDocument.getTextSnippets().indexOf(this) + 1;
    }

    @Override
    public String getText() {
        return fText;
    }

    @Override
    public int getPosition() {
        // TODO investigate how this class can be used/further abstracted to avoid the identical looking getLineNumber method above
        return getLineNumber() - 1;
    }

    @Override
    public String toString() {
        return fText;
    }
}
