/*
 * Picks the snippet a source table shows for a difference on one fixed source side. TableUtils
 * makes the choice and is passed the deletion predicate, so the result can depend on whether the
 * difference counts as deleted on that side.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;

import org.apache.commons.collections15.Transformer;

/**
 * A snippet retriever for the source table UI
 */
public class SourceShowingSnippetRetriever<S, T extends Difference<S>> implements Transformer<T, S> {
  private final ComparisonSide fSourceSide;
  private final DeletionPredicate fPaintDeletion;


  public SourceShowingSnippetRetriever(final ComparisonSide sourceSide,
                                       final DeletionPredicate paintDeletion) {
    fSourceSide = sourceSide;
    fPaintDeletion = paintDeletion;
  }

  @Override
  public S transform(final T difference) {
    // The side and predicate come from the constructor, so one instance serves a single source
    // table.
    return TableUtils.getSourceSnippetToShow(difference, fSourceSide, fPaintDeletion);
  }
}
