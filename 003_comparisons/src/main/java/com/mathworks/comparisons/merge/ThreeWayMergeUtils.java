/*
 * Runs an automatic merge over a three-way difference tree, visiting parents before their
 * children. Each difference that passes the hierarchy suitability check is given a side by
 * ThreeWayAutoMergeSideDeterminant. THEIRS is merged through the merge set's controller when the
 * controller allows it. MINE merges nothing and only records the difference as resolved when no
 * source side can be merged. The auto-resolve predicate then marks unmergeable or conflicted
 * differences as resolved. Every difference, suitable or not, also has its sub-comparison
 * auto-merged, waiting on that sub-comparison's result. Clearing AUTO_MERGE_ON turns all of this
 * off.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.compare.three.ThreeWayMergeHierarchyMove;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.PreOrderGraphModelTraversal;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeMergeHierarchyUtil;
import com.mathworks.comparisons.difference.three.ThreeWayMergeDifference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.main.ComparisonServiceSet;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.apache.commons.collections15.Closure;

/**
 * Static functions related to three way merging.
 */
public class ThreeWayMergeUtils {

  /**
   * Process-wide switch read at the start of each doAutoMerge call; when false, no difference,
   * detector or sub-comparison is touched.
   */
  public final static AtomicBoolean AUTO_MERGE_ON = new AtomicBoolean(true);

  private ThreeWayMergeUtils() {}

  /**
   * Executes automatic merge on a tree of three way differences. See
   * {@link ThreeWayAutoMergeSideDeterminant} for details on when and how a sub difference is
   * merged.
   */
  public static <S, T extends ThreeWayMergeDifference<S>> void //
  doAutoMerge(MergeDiffResult<S, T> mergeResult, final ComparisonServiceSet comparisonServiceSet) {

    if (!AUTO_MERGE_ON.get()) {
      return;
    }

    // Every ThreeWaySourceChoice side, passed to MergeUtils.canMerge so each unmergeable check
    // considers all three sources.
    final Iterable<ThreeWaySourceChoice> srcSides = SideUtil.iterableAllOf(ThreeWaySourceChoice.class);
    MergeSet mergeSet = mergeResult.getMergeSet();
    final MergeController mergeController = mergeSet.getMergeController();
    final Resolvable conflictDetector = mergeSet.getConflictDetector();
    final Resolvable unMergeableDetector = mergeSet.getUnMergeableDetector();
    final AutoResolvePredicate alwaysResolveDeterminant = mergeSet.getAutoResolvePredicate();
    final HierarchicalSideGraphModel<T> graphModel = mergeResult.getDifferenceGraphModel();
    // Built once on the same graph model as the traversal, so its BASE/MINE/THEIRS change checks
    // see the same hierarchy the traversal walks.
    final ThreeWayAutoMergeSideDeterminant<S, T> sideDeterminant = new ThreeWayAutoMergeSideDeterminant<>(
        graphModel
        );

    // Pre-order means a parent is merged before its children are visited.
    new PreOrderGraphModelTraversal<T>(graphModel)
        .traverse(new Closure<T>() {
          @Override
          public void execute(T diff) {
            if (MergeUtils.isDiffHierarchyMergeSuitable(diff,
                new DifferenceChangesPredicate<>(
                    new ThreeWayMergeHierarchyMove<>(graphModel),
                    SideUtil.THREE_CHOICE_SIDES),
                new ThreeMergeHierarchyUtil<>(graphModel))) {
              mergeDifference(diff);
            }
            // Runs even when the difference itself was unsuitable, so nested comparisons are still
            // auto-merged under a skipped parent.
            mergeSubComparisons(mergeResult, diff);
          }

          private void mergeDifference(T diff) {
            try {
              // Null when neither rule applies, for example when both MINE and THEIRS differ from
              // BASE and from each other. Both branches are then skipped and only the auto-resolve
              // step below runs.
              final ThreeWaySourceChoice side = sideDeterminant.getAutoMergeSide(diff);
              // Example: BASE=1, MINE=1, THEIRS=2 changes only on the THEIRS side, so that value
              // is taken. If the controller refuses, nothing is recorded.
              if (side == ThreeWaySourceChoice.THEIRS) {
                if (mergeController.canMerge(diff, ThreeWaySourceChoice.THEIRS)) {
                  mergeController.merge(diff, ThreeWaySourceChoice.THEIRS);
                  mergeSet.getAutomaticMergeDetector().setResolved(diff);
                }
              } else if (side == ThreeWaySourceChoice.MINE) {
                // A MINE difference is not merged. It is flagged only when no source side at all
                // can be merged.
                if (!MergeUtils.canMerge(diff, mergeController, srcSides)) {
                  unMergeableDetector.setResolved(diff);
                  mergeSet.getAutomaticMergeDetector().setResolved(diff);
                }
              }

              // Runs for every side result, including null, and can mark a difference resolved
              // that the branches above also marked.
              if (alwaysResolveDeterminant.shouldResolve(diff)) {
                boolean isUnMergeable = !MergeUtils.canMerge(diff, mergeController, srcSides);
                boolean isConflicted = DifferenceUtils.isConflicted(diff, graphModel);
                if (isUnMergeable) {
                  unMergeableDetector.setResolved(diff);
                }
                if (isConflicted) {
                  conflictDetector.setResolved(diff);
                }
                if (isUnMergeable || isConflicted) {
                  mergeSet.getAutomaticMergeDetector().setResolved(diff);
                }
              }
            } catch (ComparisonException e) {
              // A failure affects only this difference. The traversal goes on with the next one.
              comparisonServiceSet.getLogger().log(Level.WARNING, e);
            }
          }

          private void mergeSubComparisons(MergeDiffResult<S, T> result, T diff) {
            // No entry means this difference has no nested comparison.
            MergeComparison subComparison = result.getSubComparisons().get(diff);
            if (subComparison == null) {
              return;
            }

            try {
              // get blocks until the sub-comparison has finished. The cast assumes its result is a
              // MergeResult.
              MergeResult subResult = (MergeResult) subComparison.getResult().get();
              subResult.doAutoMerge();
            } catch (InterruptedException e) {
              // Restores the interrupt flag so the caller can still see it. This sub-comparison is
              // left unmerged.
              Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
              // The sub comparison is left unmerged.
            }
          }
        });
  }

}
