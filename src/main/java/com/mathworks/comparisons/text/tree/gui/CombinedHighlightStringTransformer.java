package com.mathworks.comparisons.text.tree.gui;

import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;

import java.util.Collection;
import java.util.function.Function;

import org.apache.commons.collections15.Transformer;

/**
 * Transformer that makes highlighted string from several highlighted strings by combining highlights.
 * Passed transformers are applied in order.
 */

public class CombinedHighlightStringTransformer<T> implements Transformer<T, HighlightedString> {
    /**
     * Stored as passed, so later changes to the collection affect later transforms.
     */
    private final Collection<Transformer<T, HighlightedString>> fTransformers;
    private final Function<T, String> fItemToBaseString;

    public CombinedHighlightStringTransformer(Collection<Transformer<T, HighlightedString>> transformers,
                                              Function<T, String> mapper) {
        fTransformers = transformers;
        fItemToBaseString = mapper;
    }

    /**
     * Returns {@link HighlightedString} where string is base string retrieved by {@code mapper} and
     * highlights are union of highlights from transformers. Base string is taken from mapper as string to which
     * highlights are applied and it is assumed that it equals to string part of any of highlighted strings
     * retrieved from transformers' output
     *
     * @param input object to be transformed
     * @return {@link HighlightedString} with highlights combined
     */
    @Override
    public HighlightedString transform(T input) {
        // The base string comes from the mapper, and highlights from every transformer are added
        // to it in the collection's iteration order. Highlights are assumed to refer to this same
        // string.
        HighlightedString.Builder builder = new HighlightedString.Builder(fItemToBaseString.apply(input));
        for (Transformer<T, HighlightedString> transformer : fTransformers) {
            // A null result adds no highlights. Each transformer runs twice per input here, so it
            // must give the same result both times.
            if (transformer.transform(input) != null) {
                builder.addHighlights(transformer.transform(input).getStringHighlights());
            }
        }
        return builder.build();
    }
}
