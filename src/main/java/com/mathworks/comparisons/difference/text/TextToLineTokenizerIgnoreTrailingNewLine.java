/*
 * Splits text into lines with Scanner.nextLine, so a final line ending adds no trailing empty
 * token and empty input yields an empty list; null input is rejected.
 */
package com.mathworks.comparisons.difference.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang.Validate;

public class TextToLineTokenizerIgnoreTrailingNewLine extends TextTokenizer {

    @Override
    public List<String> tokenize(String input) {
        Validate.notNull(input);
        List<String> sequence = new ArrayList<String>();
        try (Scanner scanner = new Scanner(input)) {
            while (scanner.hasNextLine()) {
                sequence.add(scanner.nextLine());
            }
        }
        return sequence;
    }
}
