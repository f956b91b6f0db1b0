/*
 * Each setter stores one part and returns the builder, so calls can chain in any order. build
 * copies the current values into final locals that an anonymous MergeModeData captures. The
 * builder can be reused: changing a part and calling build again gives a second, independent data
 * object.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.source.ComparisonSource;

/**
 * Collects the parts of a {@link MergeModeData}; a part not set stays null.
 */
public class MergeModeDataBuilder<S, T extends Difference<S> & Mergeable<S>> {

    private T fDifference;
    private ComparisonSource fTargetSource;
    private MergeDiffComparison<S, T> fParent;

    public MergeModeDataBuilder<S, T> setDifference(T difference) {
        fDifference = difference;
        return this;
    }

    public MergeModeDataBuilder<S, T> setTargetSource(ComparisonSource targetSource) {
        fTargetSource = targetSource;
        return this;
    }

    public MergeModeDataBuilder<S, T> setParent(MergeDiffComparison<S, T> parent) {
        fParent = parent;
        return this;
    }

    /**
     * Later changes to this builder do not reach the data built here.
     */
    public MergeModeData<S, T> build() {
        // Copying to locals matters: if the anonymous class read the builder's fields directly,
        // later setter calls would change data already built.
        final T difference = fDifference;
        final ComparisonSource targetSource = fTargetSource;
        final MergeDiffComparison<S, T> parent = fParent;
        return new MergeModeData<S, T>() {
            @Override
            public T getDifference() {
                return difference;
            }

            @Override
            public ComparisonSource getTargetSource() {
                return targetSource;
            }

            @Override
            public MergeDiffComparison<S, T> getParent() {
                return parent;
            }
        };
    }
}
