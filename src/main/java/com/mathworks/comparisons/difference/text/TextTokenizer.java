/*
 * Declares the tokenize contract for splitting text and offers static regex tests for whitespace
 * and word characters, which the tokenizers and WeakStringCompare call.
 */
package com.mathworks.comparisons.difference.text;

import java.util.List;
import java.util.regex.Pattern;

public abstract class TextTokenizer {

    private static final Pattern SINGLEWORDCHAR   = Pattern.compile("\\w");
    /**
     * The multi-character patterns use *, so an empty string counts as both a whitespace sequence
     * and a word sequence; the single patterns need exactly one char.
     */
    private static final Pattern MULTIWORDCHAR    = Pattern.compile("\\w*");
    private static final Pattern SINGLEWHITESPACE = Pattern.compile("\\s");
    private static final Pattern MULTIWHITESPACE  = Pattern.compile("\\s*");

    /**
     * Turns the String initial into a List where the tokens of the original are separated.
     */
    public abstract List<String> tokenize(String initial);

    public static boolean isWhitespaceSequence(String s) {
        return MULTIWHITESPACE.matcher(s).matches();
    }

    public static boolean isAWhitespace(String s) {
        return SINGLEWHITESPACE.matcher(s).matches();
    }

    public static boolean isWordSequence(String s) {
        return MULTIWORDCHAR.matcher(s).matches();
    }

    public static boolean isAWordChar(String s) {
        return SINGLEWORDCHAR.matcher(s).matches();
    }

}
