/*
 * Builds one highlighted string per item: the base text comes from a single item-to-string
 * transformer, and the highlights from every transformer in the collection are merged onto it in
 * iteration order.
 */
package com.mathworks.comparisons.text.tree.gui;

import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;

import java.util.Collection;

import org.apache.commons.collections15.Transformer;

public class CombinedHighlightStringTransformer<T> implements Transformer<T, HighlightedString> {
    private final Collection<Transformer<T, HighlightedString>> fTransformers;
    private final Transformer<T, String> fItemToBaseString;

    public CombinedHighlightStringTransformer(Collection<Transformer<T, HighlightedString>> transformers,
                                              Transformer<T, String> itemToBaseString) {
        fTransformers = transformers;
        fItemToBaseString = itemToBaseString;
    }

    @Override
    public HighlightedString transform(T item) {
        HighlightedString.Builder builder = new HighlightedString.Builder(fItemToBaseString.transform(item));
        for (Transformer<T, HighlightedString> transformer : fTransformers) {
            // A transformer that returns null for this item adds no highlights while the others
            // still contribute, and an empty collection yields the plain base text.
            if (transformer.transform(item) != null){
                builder.addHighlights(transformer.transform(item).getStringHighlights());
            }
        }
        return builder.build();
    }

}
