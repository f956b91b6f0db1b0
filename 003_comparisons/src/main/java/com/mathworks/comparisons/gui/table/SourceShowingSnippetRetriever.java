package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;

import org.apache.commons.collections15.Transformer;

/**
 * Returns the source to be shown for the difference for the specified source
 * side.
 *
 * @see Difference
 * @see TableUtils#getSourceSnippetToShow
 *
 * @param <S> the type of data compared in the difference of interest
 * @param <T> the type of difference of interest
 */
public class SourceShowingSnippetRetriever<S, T extends Difference<S>>
        implements Transformer<T, S> {
    private final ComparisonSide fSourceSide;
    private final DeletionPredicate<T> fPaintDeletion;

    public SourceShowingSnippetRetriever(final ComparisonSide comparisonSide,
                                         final DeletionPredicate<T> paintDeletionPredicate) {
        fSourceSide = comparisonSide;
        fPaintDeletion = paintDeletionPredicate;
    }

    /**
     * Uses this instance's source side and deletion predicate, so each source table needs its own
     * instance. Paired with IsRowVisiblePredicate, a null snippet from here hides the row.
     */
    @Override
    public S transform(final T difference) {
        return TableUtils.getSourceSnippetToShow(difference,
                                                 fSourceSide,
                                                 fPaintDeletion);
    }
}
