/*
 * Treats a difference's row as visible exactly when the given retriever yields a non-null value
 * for it, so any difference the retriever maps to null counts as hidden.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.difference.Difference;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public class IsRowVisiblePredicate<S, T extends Difference<S>> implements Predicate<T> {
    private final Transformer<T, S> fParameterRetriever;

    public IsRowVisiblePredicate(final Transformer<T, S> parameterRetriever) {
        fParameterRetriever = parameterRetriever;
    }

    @Override
    public boolean evaluate(final T difference) {
        return null != fParameterRetriever.transform(difference);
    }
}
