package com.mathworks.comparisons.difference.text;

/**
 * A line's text plus the document that owns it.
 */
public class LineTextSnippet implements TextSnippet
{
    private final String fText;
    private final LineTextDocument fLineTextDocument;

    public LineTextSnippet(String text, LineTextDocument lineTextDocument)
    {
        fText = text;
        fLineTextDocument = lineTextDocument;
    }

    /**
     * 1-based index in the owning document. It is 0 if the snippet is not in the document.
     */
    public int getLineNumber()
    {
        //List being used is a CopyOnWriteArrayList so indexOf is slow.  Should use a custom classe backed by a ObjectArrayList instead at some point.
        return fLineTextDocument.getTextSnippets().indexOf(this) + 1;
    }

    @Override
    public String getText()
    {
        return fText;
    }

    /**
     * 0-based, so -1 if the snippet is not in the document.
     */
    @Override
    public int getPosition()
    {
        return getLineNumber() - 1;
    }
}
