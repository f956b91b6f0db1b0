/*
 * Chooses the snippet the target table shows for a mergeable difference. TargetTableUtils decides
 * from the difference and the target deletion predicate alone, with no side argument.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTableUtils;

import org.apache.commons.collections15.Transformer;

/**
 * A snippet retriever for the target table UI
 */
public class TargetShowingSnippetRetriever<S, T extends Difference<S> & Mergeable<S>>
    implements Transformer<T, S> {
  private final TargetDeletionPredicate fPaintDeletion;


  public TargetShowingSnippetRetriever(final TargetDeletionPredicate paintDeletion) {
    fPaintDeletion = paintDeletion;
  }

  @Override
  public S transform(final T difference) {
    // The same predicate instance is used for every row this retriever handles.
    return TargetTableUtils.getTargetSnippetToShow(difference, fPaintDeletion);
  }
}
