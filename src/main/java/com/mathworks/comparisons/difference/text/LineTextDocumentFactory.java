/*
 * Turns text into a LineTextDocument by tokenizing it into lines. It uses TextToLineTokenizer by
 * default, or TextToLineTokenizerIgnoreTrailingNewLine when created through forMLX.
 */
package com.mathworks.comparisons.difference.text;

import java.util.List;

public class LineTextDocumentFactory implements TextDocumentFactory<LineTextSnippet>
{
    private final TextTokenizer fTextTokenizer;

    public LineTextDocumentFactory()
    {
        this(new TextToLineTokenizer());
    }

    private LineTextDocumentFactory(TextTokenizer textTokenizer)
    {
        fTextTokenizer = textTokenizer;
    }

    public static LineTextDocumentFactory forMLX()
    {
        return new LineTextDocumentFactory(new TextToLineTokenizerIgnoreTrailingNewLine());
    }

    @Override
    public LineTextDocument createTextDocument(String text)
    {
        LineTextDocument result = new LineTextDocument();

        List<String> lines = fTextTokenizer.tokenize(text);
        for (String line : lines)
        {
            // Each snippet gets the document it is added to, which its line number is later looked
            // up in.
            result.add(new LineTextSnippet(line, result));
        }

        return result;
    }
}
