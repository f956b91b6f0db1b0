/*
 * Runs automatic three-way merging over a merge result's difference graph, visiting every node
 * once. For each suitable difference it asks a side determinant which source should win, merges or
 * marks resolved through the merge set's controller and detectors, and then recurses into any
 * nested sub-comparison attached to that node. The whole run is gated by one static flag that
 * every merge shares.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.compare.three.ThreeWayMergeHierarchyMove;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.ForestTraversal;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeMergeHierarchyUtil;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.log.Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.apache.commons.collections15.Closure;

public class ThreeWayMergeUtils {

    // Enabled by default
    public static final AtomicBoolean AUTO_MERGE_ON = new AtomicBoolean(true);

    private ThreeWayMergeUtils() {
    }

    /**
     * Merges differences from the difference model.
     *
     * @param mergeResult The result to merge differences from.
     * @param logger The logger to use if exceptions are raised.
     * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
     * @param <T> Specifies the difference type the merge utilities can handle.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> void doAutoMerge(MergeDiffResult<S, T> mergeResult, Logger logger) {
        // The flag is read once per call, so clearing it while a traversal is running does not
        // stop that traversal; it only affects later calls, including the recursive calls for
        // sub-comparisons.
        if (!AUTO_MERGE_ON.get()) {
            return;
        }

        // Holds every three-way source choice, for use with MergeUtils.canMerge. A difference
        // counts as unmergeable when no side in this set is both allowed by the controller and
        // different from its current target choice.
        final Iterable srcSides = SideUtil.iterableAllOf(ThreeWaySourceChoice.class);
        final MergeSet<S, T> mergeSet = mergeResult.getMergeSet();
        final MergeController<S, T> mergeController = mergeSet.getMergeController();
        final Resolvable<T> conflictDetector = mergeSet.getConflictDetector();
        final Resolvable<T> unMergeableDetector = mergeSet.getUnMergeableDetector();
        final AutoResolvePredicate<T> alwaysResolveDeterminant = mergeSet.getAutoResolvePredicate();
        final HierarchicalSideGraphModel<T> graphModel = mergeResult.getDifferenceGraphModel();
        // A single determinant is built per call and shared by every node that the traversal
        // visits.
        ThreeWayAutoMergeSideDeterminant<S, T> sideDeterminant = new ThreeWayAutoMergeSideDeterminant<>(graphModel);

        // Pre-order traversal visits each parent before its children.
        ForestTraversal.forGraph(graphModel).traverseNodesPreOrder(new Closure<T>() {

            @Override
            public void execute(T difference) {
                // New predicate and hierarchy helpers are built for each node. Differences with no
                // changes across the three choice sides, and children inside a homogeneous
                // hierarchy, are skipped here.
                if (MergeUtils.isDiffHierarchyMergeSuitable(difference, new DifferenceChangesPredicate<>(new ThreeWayMergeHierarchyMove<>(graphModel),
                        SideUtil.THREE_CHOICE_SIDES), new ThreeMergeHierarchyUtil<>(graphModel))) {
                    mergeDifference(difference);
                }

                // Called whether or not the difference was merged, so nested comparisons are still
                // auto-merged under skipped nodes.
                mergeSubComparisons(mergeResult, difference);
            }

            private void mergeDifference(T difference) {
                try {
                    // The returned side can be neither THEIRS nor MINE; in that case only the
                    // resolve step below can mark the difference.
                    ThreeWaySourceChoice mergeSide = sideDeterminant.getAutoMergeSide(difference);
                    if (mergeSide == ThreeWaySourceChoice.THEIRS) {
                        if (mergeController.canMerge(difference, ThreeWaySourceChoice.THEIRS)) {
                            mergeController.merge(difference, ThreeWaySourceChoice.THEIRS);
                            // The difference is flagged as automatically handled only after the
                            // controller actually performed the merge.
                            mergeSet.getAutomaticMergeDetector().setResolved(difference);
                        }
                    } else if (mergeSide == ThreeWaySourceChoice.MINE) {
                        // For example, when THEIRS cannot be merged and the target already holds
                        // MINE, no side needs action, so the difference is marked unmergeable.
                        if (!MergeUtils.canMerge(difference, mergeController, srcSides)) {
                            unMergeableDetector.setResolved(difference);
                            mergeSet.getAutomaticMergeDetector().setResolved(difference);
                        }
                    }

                    // This check runs even after a THEIRS merge above, so one difference can be
                    // marked by both paths.
                    if (alwaysResolveDeterminant.shouldResolve(difference)) {
                        boolean unMergeable = !MergeUtils.canMerge(difference, mergeController, srcSides);
                        boolean isConflicted = DifferenceUtils.isConflicted(difference, graphModel);
                        if (unMergeable) {
                            unMergeableDetector.setResolved(difference);
                        }
                        if (isConflicted) {
                            conflictDetector.setResolved(difference);
                        }
                        if (unMergeable || isConflicted) {
                            mergeSet.getAutomaticMergeDetector().setResolved(difference);
                        }
                    }
                } catch (ComparisonException e) {
                    // The failure is logged and the traversal carries on with the next node.
                    logger.log(Level.WARNING, e);
                }
            }

            private void mergeSubComparisons(MergeDiffResult<S, T> mergeResult, T difference) {
                MergeComparison comp = mergeResult.getSubComparisons().get(difference);
                if (comp == null) {
                    return;
                }

                try {
                    // Blocks the traversal thread until the sub-comparison result is ready, then
                    // recurses into its own auto-merge.
                    final MergeResult subMergeResult = (MergeResult) comp.getResult().get();
                    subMergeResult.doAutoMerge();
                } catch (InterruptedException e) {
                    // restore interrupted state and return, nothing can be done
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // This is not serious and shouldn't stop the merge
                }
            }
        });
    }
}
