package com.mathworks.comparisons.difference.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class  TextToWordTokenizer extends TextTokenizer {
    public TextToWordTokenizer() {
    }

    @Override
    public List<String> tokenize(String input) {
        // Null input gives no tokens, while empty input gives one empty token.
        if (null == input) {
            return Collections.emptyList();
        }

        int length = input.length();
        List<String> result = new ArrayList<>();

        if (length == 0) {
            result.add("");
            return result;
        }

        int charType = getCharClass(input, 0);
        int currentIndex = 0;

        // Runs of one class merge into a token, but every class-0 character ends the token before
        // it and starts its own. For example, classes 1,1,2,2,0,0,1 give tokens of lengths 2, 2,
        // 1, 1 and 1.
        for (int i = 1; i < length; ++i) {
            // the second half of a surrogate pair stays with its first half
            if (Character.isLowSurrogate(input.charAt(i)) && Character.isHighSurrogate(input.charAt(i - 1))) {
                continue;
            }
            int newCharType = getCharClass(input, i);
            // connector characters (class 0) always form their own token
            if (newCharType == 0 || newCharType != charType) {
                result.add(input.substring(currentIndex, i));
                currentIndex = i;
            }

            charType = newCharType;
        }

        result.add(input.substring(currentIndex));

        return result;
    }

    // 1 = word character, 2 = whitespace, 0 = connector or ideogram
    private static int getCharClass(String input, int index) {
        // Ideograms stand alone as class 0. Any other code point above 127 counts as a word
        // character.
        if (Character.isIdeographic(input.codePointAt(index))) {
            return 0;
        } else if (input.codePointAt(index) > 127) {
            return 1;
        } else {
            String c = input.substring(index, index + 1);
            if (isAWordChar(c)) {
                return 1;
            } else {
                return isAWhitespace(c) ? 2 : 0;
            }
        }
    }
}
