package com.mathworks.comparisons.difference.text;

/**
 * A stretch of a string: its offset and length within the whole string.
 */
public class ImmutableStringSnippet {

    private final String fBase;
    private final int fOffset;
    private final int fLength;

    public ImmutableStringSnippet(String base, int offset, int length) {
        fBase = base;
        fOffset = offset;
        fLength = length;
    }

    public int getOffset() {
        return fOffset;
    }

    public int getLength() {
        return fLength;
    }

    /**
     * The characters of the stretch.
     */
    public String getText() {
        return fBase.substring(fOffset, fOffset + fLength);
    }

    @Override
    public String toString() {
        return getText();
    }
}
