package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTableUtils;

import org.apache.commons.collections15.Transformer;

/**
 * Returns the source to be shown for the target.
 *
 * @see Difference
 * @see Mergeable
 * @see TargetTableUtils#getTargetSnippetToShow
 *
 * @param <S> the type of data compared in the difference of interest
 * @param <T> the type of difference of interest
 */
public class TargetShowingSnippetRetriever<S, T extends Difference<S> & Mergeable<S>>
        implements Transformer<T, S> {
    private final TargetDeletionPredicate<S, T> fPaintDeletion;

    public TargetShowingSnippetRetriever(final TargetDeletionPredicate<S, T> paintDeletionPredicate) {
        fPaintDeletion = paintDeletionPredicate;
    }

    /**
     * Takes no side: the target snippet is chosen from the difference and the target deletion
     * predicate alone. SourceShowingSnippetRetriever, by contrast, needs one source side per
     * instance.
     */
    @Override
    public S transform(final T difference) {
        return TargetTableUtils.getTargetSnippetToShow(difference,
                                                       fPaintDeletion);
    }
}
