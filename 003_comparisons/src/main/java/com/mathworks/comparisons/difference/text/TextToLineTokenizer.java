package com.mathworks.comparisons.difference.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.apache.commons.lang.Validate;

/**
 * Line tokenizer that appends an extra "" to all inputs with
 * terminal newline markers. Hence tokenize("a\n") returns ("a", ""),
 * and tokenize("a") returns ("a"). If the incoming string ends in "\n",
 * the last token gives the implied unended portion (i.e. ""); otherwise
 * the last token is just whatever else comes in the string.
 */
public class TextToLineTokenizer extends TextTokenizer {
    private static final String END_OF_LINE_MARK_RE = "\r\n|[\n\r\u2028\u2029\u0085]";
    /**
     * DOTALL lets ".*" run across earlier line breaks, so only the last character or pair decides:
     * "a\nb" does not match, "a\nb\n" does.
     */
    private static final Pattern ENDS_WITH_NEWLINE =
            Pattern.compile(".*("+END_OF_LINE_MARK_RE+")$", Pattern.DOTALL);

    @Override
    public List<String> tokenize(String input) {
        Validate.notNull(input);
        List<String> sequence = new ArrayList<String>();
        try (Scanner scanner = new Scanner(input)) {
            while (scanner.hasNextLine()) {
                sequence.add(scanner.nextLine());
            }
        }
        // Scanner does not return the empty line after a final
        // end of line mark, nor any line for an empty input;
        // both cases get a final empty line here:
        if (ENDS_WITH_NEWLINE.matcher(input).matches() || input.isEmpty()) {
            sequence.add("");
        }
        return sequence;
    }
}
