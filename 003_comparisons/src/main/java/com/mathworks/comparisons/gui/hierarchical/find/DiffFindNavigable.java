/*
 * Finds text matches across a comparison's differences and any nested sub-comparisons, and offers
 * them as a Navigable over LocationPath values. The constructor builds one delegate navigable from
 * the fixed criteria and stores it, and newAtStart, newAt and newAtEnd all forward to that
 * delegate. For string criteria the delegate walks the ordered difference list and tests each
 * difference with StringDifferenceMatcher. For each difference it also asks the sub-comparison's
 * FindPlugin for a nested navigable. Any other criteria yields an empty navigable.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.collections15.Transformer;

public class DiffFindNavigable<S, D extends Difference<S> & Mergeable<S>> implements Navigable<LocationPath> {

    private final TargetDeletionPredicate<S, D> fDeletionPredicate;
    private final Comparison<DiffResult<S, D>> fComparison;
    private final Transformer<S, String> fNodeToStringTransformer;
    private final FindCriteria fFindCriteria;

    /**
     * Holds the delegate. It is set once by updateNavigable during construction, so the criteria
     * and the top-level ordered difference list are fixed at that moment.
     */
    private final AtomicReference<Navigable<LocationPath>> fNavigable = new AtomicReference<Navigable<LocationPath>>(null);

    public DiffFindNavigable(TargetDeletionPredicate<S, D> deletionPredicate,
                             Comparison<DiffResult<S, D>> comparison,
                             Transformer<S, String> nodeToStringTransformer,
                             FindCriteria findCriteria) {
        fDeletionPredicate = deletionPredicate;
        fComparison = comparison;
        fNodeToStringTransformer = nodeToStringTransformer;
        fFindCriteria = findCriteria;
        updateNavigable();
    }

    private void updateNavigable() {
        fNavigable.set(createNavigable(fFindCriteria));
    }

    private Navigable<LocationPath> createNavigable(FindCriteria findCriteria) {
        if (findCriteria instanceof StringFindCriteria) {
            // Built with DiffListIterator.generateOrderedDiffList, so matches come in the same
            // deletion-filtered order that the iterator steps through differences.
            final List<D> allDifferences = getOrderedListOfAllDifferences();

            return new DualNextPrevious.DualNavigable<>(NavigableListAdapter.fromByListIndex(allDifferences),
                                        new StringDifferenceMatcher<S, D>(fNodeToStringTransformer, (StringFindCriteria) findCriteria),
                                        new Transformer<D, Navigable<LocationPath>>() {
                                            // Called by the dual navigable to descend into a
                                            // difference; the lookup runs at that time, not at
                                            // construction.
                                            public Navigable<LocationPath> transform(D difference) {
                                                return getSubNextPreviousForDiff(difference);
                                            }
                                        });
        } else {
            return new EmptyNavigable<LocationPath>();
        }
    }

    public NextPrevious<LocationPath> newAtStart() {
        return fNavigable.get().newAtStart();
    }

    /**
     * Reads the comparison result on every call. A difference with no sub-comparison entry gives
     * an empty navigable, and so does one whose sub-comparison type has no FindPlugin, so the
     * search has nothing nested to descend into.
     */
    private Navigable<LocationPath> getSubNextPreviousForDiff(D difference) {
        final DiffResult<S, D> diffResult = ComparisonUtils.getResultOrEmpty(fComparison);

        if (diffResult.getSubComparisons().containsKey(difference)) {
            Comparison<?> subComp = (Comparison<?>) diffResult.getSubComparisons().get(difference);

            FindPlugin findPlugin = subComp.getType().getPlugin(FindPlugin.class);

            if (findPlugin != null) {
                // Passes the same criteria down, so nested searches match by the same string
                // rules.
                return findPlugin.create(subComp, fFindCriteria);
            } else {
                return new EmptyNavigable<LocationPath>();
            }
        }

        return new EmptyNavigable<LocationPath>();
    }

    private List<D> getOrderedListOfAllDifferences() {
        DiffResult<S, D> diffResult = ComparisonUtils.getResultOrEmpty(fComparison);

        return DiffListIterator.generateOrderedDiffList(fDeletionPredicate,
                                                        diffResult.getDifferenceGraphModel());
    }

    public NextPrevious<LocationPath> newAt(LocationPath locationPath) {
        return fNavigable.get().newAt(locationPath);
    }

    public NextPrevious<LocationPath> newAtEnd() {
        return fNavigable.get().newAtEnd();
    }

}
