package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.Mergeable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections15.Closure;
import org.apache.commons.collections15.CollectionUtils;

/**
 * Merge metric for using a predicate on each difference to determine if its resolution-ability.
 */
public class DifferenceMergeMetrics<S, T extends Difference<S> & Mergeable<S>> implements MergeMetrics {

  private final Resolvable<T> fConflictDetector;
  private final Resolvable<T> fUnMergeableDetector;
  private final Resolvable<T> fAutomaticMergeDetector;
  private final MergeController<S, T> fMergeController;
  private final DifferenceSet<S, T> fDifferences;
  private final Iterable<ComparisonSide> fSrcSides;
  private final ConflictPredicate<T> fConflictPredicate;
  private final ChangesPredicate<T> fChangesPredicate;
  private final HierarchicalDiffUtil<T> fHierarchicalDiffUtil;

  public DifferenceMergeMetrics(final MergeSet<S, T> mergeSet,
                                final DifferenceSet<S, T> differences,
                                final ConflictPredicate<T> conflictPredicate,
                                final ChangesPredicate<T> changesPredicate,
                                final HierarchicalDiffUtil<T> hierarchicalDiffUtil,
                                final Iterable<ComparisonSide> sides) {
    // Detectors and controller are read from the merge set once, here. Later replacements in the
    // set are not seen.
    fConflictDetector = mergeSet.getConflictDetector();
    fUnMergeableDetector = mergeSet.getUnMergeableDetector();
    fMergeController = mergeSet.getMergeController();
    fAutomaticMergeDetector = mergeSet.getAutomaticMergeDetector();
    fConflictPredicate = conflictPredicate;
    fChangesPredicate = changesPredicate;
    fHierarchicalDiffUtil = hierarchicalDiffUtil;
    fDifferences = differences;
    fSrcSides = sides;
  }

  /**
   * Returns a count of manual merge differences which are currently unresolved (i.e. no merge actions exist).
   *
   * @return count of unresolved unmergeables
   */
  @Override
  public int countUnResolvedUnmergeables() {
    // A mutable counter is used because the anonymous closure can only capture effectively final
    // locals. The iteration itself is sequential.
    final AtomicInteger result = new AtomicInteger(0);
    runOnManualDiffs(new Closure<T>() {
      @Override
      public void execute(final T diff) {
        // Counts manual diffs where no source side gives a merge action that changes the target
        // choice, not marked resolved, and not conflicted. Conflicted ones are counted by
        // countUnResolvedUnMergeableConflicts instead.
        if (!MergeUtils.canMerge(diff, fMergeController, fSrcSides) && !fUnMergeableDetector.isResolved(diff) && !fConflictPredicate.isConflicted(diff)) {
          result.incrementAndGet();
        }
      }
    });
    return result.get();
  }

  /**
   * Returns a count of manual merge differences which have been resolved (e.g. they might be marked as resolved, or the merge actions have been removed).
   *
   * @return count of resolved unmergeables
   */
  @Override
  public int countResolvedUnMergeables() {
    final AtomicInteger result = new AtomicInteger(0);
    runOnManualDiffs(new Closure<T>() {
      @Override
      public void execute(final T diff) {
        // Unlike the unresolved count, this ignores canMerge. A resolved diff counts whether or
        // not merge actions remain.
        if (fUnMergeableDetector.isResolved(diff) && !fConflictPredicate.isConflicted(diff)) {
          result.incrementAndGet();
        }
      }
    });
    return result.get();
  }

  /**
   * Returns a count of manual merge differences which are yet to be resolved
   * (i.e. differences which still hold conflicting changes and merge actions exist)
   *
   * @return count of unresolved conflicts
   */
  @Override
  public int countUnResolvedConflicts() {
    final AtomicInteger result = new AtomicInteger(0);
    runOnManualDiffs(new Closure<T>() {
      @Override
      public void execute(final T diff) {
        // All three must hold: conflicted, not resolved, and at least one source side can merge to
        // a different target choice.
        if (fConflictPredicate.isConflicted(diff) && !fConflictDetector.isResolved(diff)
            && MergeUtils.canMerge(diff, fMergeController, fSrcSides)) {
          result.incrementAndGet();
        }
      }
    });
    return result.get();
  }

  /**
   * Returns a count of manual merge differences which have been resolved
   * (e.g. they have been marked as resolved or they no longer hold conflicting changes,
   * but merge actions still exist)
   *
   * @return count of resolved conflicts
   */
  @Override
  public int countResolvedConflicts() {
    final AtomicInteger result = new AtomicInteger(0);
    runOnManualDiffs(new Closure<T>() {
      @Override
      public void execute(final T diff) {
        // Conflict state is not rechecked here. Being in the conflict detector's resolved state
        // plus a remaining merge action is enough.
        if (fConflictDetector.isResolved(diff) && MergeUtils.canMerge(diff, fMergeController, fSrcSides)) {
          result.incrementAndGet();
        }
      }
    });
    return result.get();
  }

  /**
   * Returns a count of manual merge differences which are both conflicts and unmergeable.
   * @return The number of unresolved conflict-unmergeable differences
   */
  @Override
  public int countUnResolvedUnMergeableConflicts() {
    final AtomicInteger result = new AtomicInteger(0);
    runOnManualDiffs(new Closure<T>() {
      @Override
      public void execute(final T diff) {
        // A diff counted here is excluded from both countUnResolvedUnmergeables and
        // countUnResolvedConflicts, because each of those checks the opposite canMerge or conflict
        // state.
        if(!MergeUtils.canMerge(diff, fMergeController, fSrcSides) && !fUnMergeableDetector.isResolved(diff)
            && fConflictPredicate.isConflicted(diff) && !fConflictDetector.isResolved(diff)) {
            result.incrementAndGet();
        }
      }
    });
    return result.get();
  }

  /**
   * Returns a count of manual merge differences which are both conflicts and unmergeable.
   * @return The number of resolved conflict-unmergeable differences
   */
  @Override
  public int countResolvedUnMergeableConflicts() {
    // Starts from the detectors' resolved collections rather than fDifferences. Members are still
    // filtered by relevance and by not being auto-resolved.
    return countRelevantManualHierarchyMembers(
        CollectionUtils.intersection(fConflictDetector.getResolved(), fUnMergeableDetector.getResolved())
    );
  }

  /**
   * Returns a count of differences which have been automatically resolved.
   * @return the number of automatically resolved changes
   *
   * @see com.mathworks.comparisons.merge.AutoResolvePredicate
   */
  @Override
  public int countAutomaticallyResolvedChanges() {
    final AtomicInteger result = new AtomicInteger(0);
    runOnRelevantDiffs(new Closure<T>() {
      @Override
      public void execute(final T diff) {
        // && binds tighter than ||, so this reads (not conflicted and mergeable) or auto-resolved.
        // An auto-resolved conflicted diff is therefore counted.
        if (!fConflictPredicate.isConflicted(diff) && MergeUtils.canMerge(diff, fMergeController, fSrcSides)
            || fAutomaticMergeDetector.isResolved(diff)) {
          result.incrementAndGet();
        }
      }
    });
    return result.get();
    }

  /**
   * Returns a count of mergeable differences which have been resolved with the current {@code side} as the merge target.
   * @param side The side which has been chosen as the merge target
   * @return the number of resolved mergeables from the chosen side
   */

  @Override
  public int countResolvedMergeables(final ComparisonSide side) {
    final AtomicInteger result = new AtomicInteger(0);
    runOnRelevantDiffs(new Closure<T>() {
      @Override
      public void execute(final T diff) {
        final ComparisonSide choice = diff.getTargetSnippetChoice();
        // Called on side, so a null target choice simply fails the test. Mergeable or
        // auto-resolved diffs count only if unconflicted or conflict-resolved.
        if (side.equals(choice) &&
                  (MergeUtils.canMerge(diff, fMergeController, fSrcSides) || fAutomaticMergeDetector.isResolved(diff))
                  && (!fConflictPredicate.isConflicted(diff) || fConflictDetector.isResolved(diff))) {
          result.incrementAndGet();
        }
      }
    });
    return result.get();
  }

  private int countRelevantManualHierarchyMembers(final Collection<T> resolvedUnmergeableConflicts) {
    int i = 0;
    // Iterates a copy, so the source collection is not traversed directly while detectors are
    // queried.
    for (T t : new ArrayList<T>(resolvedUnmergeableConflicts)) {
      i = i + (isRelevantHierarchyMember(t) && !fAutomaticMergeDetector.isResolved(t) ? 1 : 0);
    }

    return i;
  }

  private boolean isRelevantHierarchyMember(final T diff) {
    return MergeUtils.isDiffHierarchyMergeSuitable(diff, fChangesPredicate, fHierarchicalDiffUtil);
  }

  /**
   * Manual diffs are the relevant ones that the automatic-merge detector has not resolved.
   */
  private void runOnManualDiffs(final Closure<T> differenceAction) {
    runOnRelevantDiffs(new Closure<T>() {
      @Override
      public void execute(final T diff) {
        if (!fAutomaticMergeDetector.isResolved(diff)) {
          differenceAction.execute(diff);
        }
      }
    });
  }

  /**
   * Relevant diffs have changes and are not a child within a homogeneous hierarchy.
   */
  private void runOnRelevantDiffs(final Closure<T> differenceAction) {
    for (T diff : fDifferences) {
      if (!isRelevantHierarchyMember(diff)) {
        continue;
      }
      differenceAction.execute(diff);
    }
  }
}
