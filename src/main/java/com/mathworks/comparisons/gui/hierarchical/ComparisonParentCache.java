package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache that caches source comparisons and their parent differences.
 */
@ThreadCheck(access = OnlyEDT.class)
public class ComparisonParentCache {
  /**
   * Maps each nested sub-comparison to the location of its difference in the enclosing comparison.
   * The top-level comparison gets no entry, so getParent returns null for it.
   */
  private final Map<MergeDiffComparison<?, ?>, DiffLocation<?, ?>> fParentCache;

  public ComparisonParentCache() {
    fParentCache = new HashMap<MergeDiffComparison<?, ?>, DiffLocation<?, ?>>();
  }

  /**
   * Populate the cache with the difference locations with sub-comparisons of the top-level
   * comparison.
   * 
   * @param comparison the top-level comparison
   */
  public void populate(MergeDiffComparison<?, ?> comparison) {
    // Iterative algorithm with a stack of unprocessed comparisons
    Deque<MergeDiffComparison<?, ?>> unprocessed = new ArrayDeque<MergeDiffComparison<?, ?>>();

    // Start with the comparison provided
    unprocessed.push(comparison);

    // The explicit stack walks the nesting depth-first without recursion, so deep nesting cannot
    // overflow the call stack. If a sub-comparison is reached twice, the later location wins.
    while (!unprocessed.isEmpty()) {
      // Pop the current comparison, and process it
      MergeDiffComparison<?, ?> currentComparison = unprocessed.pop();
      addToCache(currentComparison, unprocessed);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private <S, T extends Difference<S> & Mergeable<S>> void addToCache(
      MergeDiffComparison<S, T> comparison, Deque<MergeDiffComparison<?, ?>> unprocessed) {
    // Get the sub-comparisons of this diff result
    Map<T, MergeDiffComparison<?, ?>> subComparisons =
        (Map) ComparisonUtils.getResultOrEmpty(comparison).getSubComparisons();

    // Create the correct locations using the difference, and get the corresponding sub-comparison
    for (Map.Entry<T, MergeDiffComparison<?, ?>> entry : subComparisons.entrySet()) {
      // A sub-comparison without a tree plugin is skipped, and so are all of its descendants.
      if (DifferenceTreeModelUtils.displayInTree(entry.getValue())) {
        MergeDiffComparison<S, ?> subComparison =
            (MergeDiffComparison<S, ?>) entry.getValue();
        DiffLocation<S, T> location = new DiffLocation<S, T>(entry.getKey(), comparison);

        // Add the mapping from comparison to difference
        fParentCache.put(subComparison, location);

        // Add the sub-comparison to the stack so it is processed
        unprocessed.push(subComparison);
      }
    }
  }

  public DiffLocation<?, ?> getParent(MergeDiffComparison<?, ?> comparison) {
    return fParentCache.get(comparison);
  }

  /**
   * populate only adds or overwrites entries. Call this first to drop entries left from an earlier
   * comparison.
   */
  public void clear() {
    fParentCache.clear();
  }
}
