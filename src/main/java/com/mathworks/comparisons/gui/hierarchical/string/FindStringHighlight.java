/*
 * Turns a text and a StringFindCriteria into a HighlightedString. The find string is compiled into
 * a regular expression, and one black-on-yellow StringHighlight is added for each match found
 * while scanning left to right.
 */
package com.mathworks.comparisons.gui.hierarchical.string;

import com.mathworks.comparisons.difference.text.ImmutableStringSnippet;
import com.mathworks.comparisons.gui.hierarchical.find.StringFindCriteria;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Highlights every match of a find string in a text.
 */
public class FindStringHighlight {

    public static final Color FOREGROUND_COLOR = Color.BLACK;
    public static final Color BACKGROUND_COLOR = new Color(255, 224, 0);

    private FindStringHighlight() {
    }

    /**
     * Matches follow the criteria's case and whole-word options and do not overlap; an empty find
     * string highlights nothing.
     */
    public static HighlightedString highlightFromMatches(String text, StringFindCriteria criteria) {
        HighlightedString.Builder builder = new HighlightedString.Builder(text);
        String findString = criteria.getString();
        if (findString == null || findString.isEmpty()) {
            return builder.build();
        }
        // Quoting makes the find string literal, so a.b matches only the three characters a.b and
        // not axb.
        String regex = Pattern.quote(findString);
        if (criteria.isWholeWord()) {
            // The lookarounds reject a match that has a word character (letter, digit or
            // underscore, by \w's ASCII meaning) directly before or after it, so cat matches in "a
            // cat." but not in "cats".
            regex = "(?<![\\w])" + regex + "(?![\\w])";
        }
        // UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
        int flags = criteria.isMatchCase() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        Matcher matcher = Pattern.compile(regex, flags).matcher(text);
        // Each find resumes after the previous match, so searching aaaa for aa gives two
        // highlights, at 0 and 2, not three.
        while (matcher.find()) {
            builder.addHighlight(new StringHighlight(
                    new ImmutableStringSnippet(text, matcher.start(), matcher.end() - matcher.start()),
                    FOREGROUND_COLOR, BACKGROUND_COLOR));
        }
        return builder.build();
    }
}
