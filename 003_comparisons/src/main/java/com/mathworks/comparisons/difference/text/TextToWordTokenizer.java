package com.mathworks.comparisons.difference.text;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Tokenizes on the boundaries of ideograms and whitespace.
 * Param input describes the input text being tokenized.
 */
public class TextToWordTokenizer extends TextTokenizer {
    @Override
    public List<String> tokenize(String input) {
        Validate.notNull(input);
        int inputLength = input.length();
        List<String> sequence = new ArrayList<String>();
        if (inputLength == 0) {
            // Match TextToLineTokenizer convention of a
            // single empty token for empty input string:
            sequence.add("");
        } else {
            int substringBegan = 0;
            int previousCharClass = getCharClass(input, substringBegan);
            for (int i=1; i<inputLength; i++) {
                if (Character.isLowSurrogate(input.charAt(i)) && Character.isHighSurrogate(input.charAt(i - 1))) {
                    continue; // second half of a surrogate pair stays with its first half
                }
                int currentCharClass = getCharClass(input, i);
                // A class 0 character always starts a new token and so stands alone. Runs of word
                // characters or of whitespace stay together, so "ab, c" gives ("ab", ",", " ",
                // "c").
                if (currentCharClass == 0 || currentCharClass != previousCharClass) {
                    sequence.add(input.substring(substringBegan, i));
                    substringBegan = i;
                }
                previousCharClass = currentCharClass;
            }
            // The last substring remains to be added:
            sequence.add(input.substring(substringBegan));
        }
        return sequence;
    }

    private static int getCharClass(String c, int codePointIndex) {
        // Ideograms stand alone as class 0. Every other character above U+007F counts as a word
        // character, so non-ASCII text groups with ASCII letters and digits.
        if (Character.isIdeographic(c.codePointAt(codePointIndex))) {
            return 0;
        } else if (c.codePointAt(codePointIndex) > '\u007f') { // Unicode with value 0 through 127 maps onto ASCII
            return 1;
        } else {
            // Only ASCII values reach this branch, so one char is the whole code point.
            String asString = c.substring(codePointIndex, codePointIndex + 1);
            if (isAWordChar(asString)) {
                return 1;
            } else if (isAWhitespace(asString)) {
                return 2;
            } else {
                return 0;
            }
        }
    }
}
