/*
 * Splits text into words with TextToWordTokenizer and wraps each word as a LexemeTextSnippet in a
 * new document.
 */
package com.mathworks.comparisons.difference.text;

import java.util.List;

public class LexicallyGroupedTextDocumentFactory implements TextDocumentFactory<LexemeTextSnippet>
{
    private final TextTokenizer fTextTokenizer = new TextToWordTokenizer();

    @Override
    public LexicallyGroupedTextDocument createTextDocument(String text)
    {
        List<String> words = fTextTokenizer.tokenize(text);
        LexicallyGroupedTextDocument result = new LexicallyGroupedTextDocument();

        int position = 0;
        for (String word : words)
        {
            result.add(new LexemeTextSnippet(word, position));
            // Offsets accumulate token lengths: tokens "ab", " ", "c" get offsets 0, 2 and 3.
            position += word.length();
        }

        return result;
    }
}
