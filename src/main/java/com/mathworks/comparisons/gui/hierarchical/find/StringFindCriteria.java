package com.mathworks.comparisons.gui.hierarchical.find;

/**
 * Find criteria for a search string, with the find dialog's match case and whole word options.
 */
public class StringFindCriteria implements FindCriteria {
    private final String fString;
    private final boolean fMatchCase;
    private final boolean fWholeWord;

    public StringFindCriteria(String string, boolean matchCase, boolean wholeWord) {
        fString = string;
        fMatchCase = matchCase;
        fWholeWord = wholeWord;
    }

    public String getString() {
        return fString;
    }

    public boolean isMatchCase() {
        return fMatchCase;
    }

    public boolean isWholeWord() {
        return fWholeWord;
    }
}
