/*
 * Wraps one snippet object as a Source whose supported data types are decided by a predicate, and
 * adapts a difference's per-side snippets into such sources. A side with a null snippet gets no
 * source at all, which the sub-comparison dispatchers treat as an absent side.
 */
package com.mathworks.comparisons.treeapi.util;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.treeapi.build.DifferenceSourceFactory;
import com.mathworks.comparisons.treeapi.main.Source;

import java.util.function.Predicate;

public class SingleObjectSource<T> implements Source {
    private final T fObject;
    private final Predicate<ComparisonDataType> fComparisonDataTypePredicate;

    private SingleObjectSource(T object, Predicate<ComparisonDataType> comparisonDataTypePredicate) {
        fObject = object;
        fComparisonDataTypePredicate = comparisonDataTypePredicate;
    }

    @Override
    public boolean canProvide(ComparisonDataType ct) {
        return fComparisonDataTypePredicate.test(ct);
    }

    @Override
    public <D> D provide(ComparisonDataType ct) {
        if (!canProvide(ct)) {
            throw new IllegalStateException("SingleObjectSource can't supply the data type " + ct);
        }
        // The cast is unchecked and erased, so provide hands back the same object for every
        // accepted type, and the D the caller asks for is not verified.
        @SuppressWarnings("unchecked")
        D returnValue = (D) fObject;
        return returnValue;
    }

    public static <T> SingleObjectSource<T> newInstance(T object, Predicate<ComparisonDataType> comparisonDataTypePredicate) {
        // Returning null instead of a source for a null object lets callers detect a missing side
        // with a simple null check.
        return object == null ? null : new SingleObjectSource<>(object, comparisonDataTypePredicate);
    }

    public static class DifferenceFactory<T> implements DifferenceSourceFactory<T> {

        private final Predicate<ComparisonDataType> fComparisonDataTypePredicate;

        public DifferenceFactory(Predicate<ComparisonDataType> comparisonDataTypePredicate) {
            fComparisonDataTypePredicate = comparisonDataTypePredicate;
        }

        @Override
        public Source create(Difference<T> difference, ComparisonSide side) {
            return newInstance(difference.getSnippet(side), fComparisonDataTypePredicate);
        }
    }
}
