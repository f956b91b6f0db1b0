package com.mathworks.comparisons.decorator.variable;

/**
 * One cell of the struct field table: its text, the class of the value it describes (null for
 * the name cell) and how its row differs.
 */
public class StructTableObject {

    public enum DiffType { NONE, ADDED, MODIFIED, REMOVED }

    private final String fText;
    private final String fType;
    private final DiffType fDiffType;

    public StructTableObject(final String text, final String type, final DiffType diffType) {
        fText = text;
        fType = type;
        fDiffType = diffType;
    }

    public String getType() {
        return fType;
    }

    public DiffType getDiffType() {
        return fDiffType;
    }

    /**
     * The cell shows its text.
     */
    @Override
    public String toString() {
        return fText;
    }
}
