/*
 * Splits text into lines with Scanner, adding a trailing empty line when the text ends in a
 * terminator or is empty: "a\nb\n" gives [a, b, ""], "" gives [""], and null gives an empty list.
 */
package com.mathworks.comparisons.difference.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

public class TextToLineTokenizer extends TextTokenizer {
    // Matches text whose last characters are a line terminator
    private static final Pattern ENDS_WITH_NEWLINE = Pattern.compile(".*(" +
        "\r\n|[\n\r\u2028\u2029\u0085]" + ")$", Pattern.DOTALL);

    @Override
    public List<String> tokenize(String text) {
        if (null == text) {
            return Collections.emptyList();
        }

        List<String> out = new ArrayList<>();

        try(Scanner scanner = new Scanner(text)) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                out.add(line);
            }
        }

        // Scanner yields no line after a final terminator, and none at all for empty text, so the
        // trailing empty line is added here.
        if (ENDS_WITH_NEWLINE.matcher(text).matches() || text.isEmpty()) {
            out.add("");
        }

        return out;
    }

}
