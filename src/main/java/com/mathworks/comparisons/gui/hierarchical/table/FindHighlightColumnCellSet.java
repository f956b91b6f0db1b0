/*
 * Adapts parameter differences to the find-highlighting base cell set, with the parameter name in
 * the first column and its value in the second. Each column's transformer maps a difference to its
 * snippet through the given retriever and turns the snippet into a name-value pair. It then passes
 * the chosen string to FindHighlightStringTransformer together with the FindAppSet. The
 * FindAppSet's result notifier is handed to the parent so the renderers redraw when the find
 * result changes.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.find.FindHighlightStringTransformer;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.report.GUIUtil;

import java.util.function.Function;

import org.apache.commons.collections15.Transformer;

/**
 * A column cell set that paints find results.
 *
 */
public class FindHighlightColumnCellSet<S, T> extends HighlightableColumnCellSet<T> {

    public FindHighlightColumnCellSet(final FindAppSet findAppSet,
                                      final Transformer<T, S> snippetRetriever,
                                      final Function<S, NameValuePair> nameValueRetriever) {
        // Order matters: the parent stores these in a list indexed by column, so the name
        // transformer must come first and the value transformer second.
        super(new DisplayStringParameterTransformer<S, T>(snippetRetriever, findAppSet, nameValueRetriever),
              new ValueParameterTransformer<S, T>(snippetRetriever, findAppSet, nameValueRetriever),
              findAppSet.getResultNotifier());
    }

    private static class DisplayStringParameterTransformer<S, T> extends FindHighlightStringTransformer<T> {

        public DisplayStringParameterTransformer(final Transformer<T, S> snippetRetriever,
                                                 FindAppSet findAppSet,
                                                 final Function<S, NameValuePair> nameValueRetriever) {
            super(findAppSet, new Function<T, String>() {
                @Override
                public String apply(final T source) {
                    final S snippet = snippetRetriever.transform(source);
                    // A difference with no snippet from the retriever yields null text, and the
                    // name-value function is not called.
                    return snippet == null ? null : nameValueRetriever.apply(snippet).getName();
                }
            });
        }
    }

    private static class ValueParameterTransformer<S, T> extends FindHighlightStringTransformer<T> {

        public ValueParameterTransformer(final Transformer<T, S> snippetRetriever,
                                         FindAppSet findAppSet,
                                         final Function<S, NameValuePair> nameValueRetriever) {
            super(findAppSet, new Function<T, String>() {
                @Override
                public String apply(final T source) {
                    final S snippet = snippetRetriever.transform(source);
                    // Newlines in the value are replaced with spaces before it reaches the find
                    // transformer, so the highlights are computed on the single-line text.
                    return snippet == null ? null : GUIUtil.replaceNewlineCharactersWithSpaces(nameValueRetriever.apply(snippet).getValue());
                }
            });
        }
    }

}
