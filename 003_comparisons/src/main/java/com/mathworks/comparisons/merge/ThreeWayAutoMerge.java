package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.three.ThreeWayMergeDifference;
import com.mathworks.comparisons.main.ComparisonServiceSet;

import org.apache.commons.collections15.Closure;

/**
 * Adapts ThreeWayMergeUtils.doAutoMerge to the commons-collections Closure interface, so it can be
 * passed wherever a Closure of MergeDiffResult is expected; the service set given at construction
 * is reused for every execute call.
 */
public class ThreeWayAutoMerge<S, T extends ThreeWayMergeDifference<S>> implements Closure<MergeDiffResult<S, T>> {

  private final ComparisonServiceSet fComparisonServiceSet;

  public ThreeWayAutoMerge(ComparisonServiceSet comparisonServiceSet) {
    fComparisonServiceSet = comparisonServiceSet;
  }

  @Override
  public void execute(MergeDiffResult<S, T> mergeDiffResult) {
    ThreeWayMergeUtils.doAutoMerge(mergeDiffResult, fComparisonServiceSet);
  }
}
