/*
 * Holds one token's text and its character offset, which getPosition also reports. Null text is
 * rejected with IllegalArgumentException, and toString shows both the text and the offset.
 */
package com.mathworks.comparisons.difference.text;

public class LexemeTextSnippet implements TextSnippet
{
    private final String fText;
    private final int fOffset;

    public LexemeTextSnippet(String text, int position)
    {
        fText = text;
        fOffset = position;

        if (fText == null)
        {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public String getText()
    {
        return fText;
    }

    @Override
    public int getPosition()
    {
        return getOffset();
    }

    public int getOffset() {
        return fOffset;
    }

    @Override
    public String toString()
    {
        return "TextSnippet(\"" + fText + "\"," + fOffset + ")";
    }
}
