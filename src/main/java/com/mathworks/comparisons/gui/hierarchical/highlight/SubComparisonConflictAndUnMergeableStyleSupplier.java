package com.mathworks.comparisons.gui.hierarchical.highlight;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.nodecolor.SubComparisonConflictAndUnMergeableColorHandler;

/**
 * Three-way style supplier for sub comparison conflict and unmergeable nodes,
 * supports {@link HighlightStyles#CONFLICTED}.
 * This class is more like a combination of {@link ConflictStyleSupplier}
 * and {@link UnMergeableStyleSupplier}, while only one DifferencePredicate is needed,
 * created from the {@link DiffResult}.
 *
 * @param <S>
 *            Type of elements being compared.
 * @param <T>
 *            Type of difference elements being compared.
 *
 * @see SubComparisonConflictAndUnMergeableColorHandler
 */
public class SubComparisonConflictAndUnMergeableStyleSupplier<S, T extends Difference<S> & Mergeable<S>>
    implements StyleSupplier<T> {

    private final SubComparisonConflictAndUnMergeableColorHandler.DifferencePredicate<S,T> fAppliesTo;

    /**
     * @param diffResult
     *            difference result to consider.
     */
    public SubComparisonConflictAndUnMergeableStyleSupplier(DiffResult<S,T> diffResult) {
        // Built once, so later changes to the diff result reach the supplier only through the
        // predicate itself.
        fAppliesTo = new SubComparisonConflictAndUnMergeableColorHandler.DifferencePredicate<>(diffResult);
    }

    @Override
    public boolean appliesTo(T node) {
        return fAppliesTo.test(node);
    }

    /**
     * Always returns the conflicted style. The choice of nodes is made entirely by appliesTo.
     */
    @Override
    public String apply(T node) {
        return HighlightStyles.CONFLICTED;

    }

}
