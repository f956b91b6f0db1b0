package com.mathworks.comparisons.gui.hierarchical.find;

/**
 * Matches a {@link StringFindCriteria} against text. Without match case, letters are compared
 * ignoring case; with whole word, a match must not touch a letter, digit or underscore on either
 * side. An empty or null search string matches nothing.
 */
public final class StringFindUtils {

    private StringFindUtils() {
    }

    public static boolean isMatchFoundInString(String text, StringFindCriteria criteria) {
        return indexOfMatch(text, criteria, 0) >= 0;
    }

    /**
     * @return the offset of the first match at or after {@code fromIndex}, or -1 if there is none.
     * A match is {@code criteria.getString().length()} characters long.
     */
    public static int indexOfMatch(String text, StringFindCriteria criteria, int fromIndex) {
        String toFind = criteria.getString();
        if (text == null || toFind == null || toFind.isEmpty()) {
            return -1;
        }
        for (int i = Math.max(0, fromIndex); i + toFind.length() <= text.length(); ++i) {
            if (text.regionMatches(!criteria.isMatchCase(), i, toFind, 0, toFind.length())
                    && (!criteria.isWholeWord() || isWordBoundary(text, i, i + toFind.length()))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isWordBoundary(String text, int start, int end) {
        return (start == 0 || !isWordChar(text.charAt(start - 1)))
                && (end == text.length() || !isWordChar(text.charAt(end)));
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
