/*
 * Lets find move through the differences of a hierarchical comparison and, recursively, through
 * their sub comparisons. The difference forest is flattened into a pre-order list, and each entry
 * is wrapped in a DiffLocation. That list goes to a DualNavigable together with a stop predicate
 * chosen from the find criteria and a factory that gives a navigable for a location's sub
 * comparison. The resulting navigable is built once, at construction, and the newAtStart, newAt
 * and newAtEnd calls are all forwarded to it.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.google.common.collect.Lists;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.ForestTraversal;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.util.TargetTableUtils;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.apache.commons.collections15.Predicate;

/**
 * Navigable object for hierarchical diff instances.
 * Locations of all shown differences are visited in pre-order and matched against the find criteria.
 * For each location the sub comparison (if any) is searched through its {@link FindPlugin}.
 *
 * Navigation is delegated to DualNavigable from {@link DualNextPrevious}
 */
public class DiffFindNavigable<S, D extends Difference<S> & Mergeable<S>> implements Navigable<LocationPath> {
    /**
     * Only children that TargetTableUtils.getChildrenToShow returns for this predicate are
     * visited, so it decides which differences take part in the search.
     */
    private final TargetDeletionPredicate fDeletionPredicate;
    private final MergeDiffComparison<S, D> fComparison;
    private final Function<S, String> fSnippetToString;
    private final FindCriteria fFindCriteria;

    /**
     * Set once by the constructor through updateNavigable and only read afterwards by the three
     * newAt methods.
     */
    private final AtomicReference<Navigable<LocationPath>> fNavigable = new AtomicReference<>(null);

    public DiffFindNavigable(TargetDeletionPredicate deletionPredicate,
                             MergeDiffComparison<S, D> comparison,
                             Function<S, String> snippetToString,
                             FindCriteria findCriteria) {
        fDeletionPredicate = deletionPredicate;
        fComparison = comparison;
        fSnippetToString = snippetToString;
        fFindCriteria = findCriteria;

        // Must run after every field is assigned, because createNavigable reads the comparison,
        // the deletion predicate and the snippet converter.
        updateNavigable();
    }

    private void updateNavigable() {
        fNavigable.set(createNavigable(fFindCriteria));
    }

    private Navigable<LocationPath> createNavigable(FindCriteria criteria) {
        // String criteria match on the text of each difference; getSubNextPreviousForLocation also
        // passes the same criteria down to sub comparisons.
        if (criteria instanceof StringFindCriteria) {
            return new DualNextPrevious.DualNavigable<>(NavigableListAdapter.fromByListIndex(getOrderedListOfAllLocations()),
                    new StringLocationMatcher<S, D>(criteria, fSnippetToString),
                    this::getSubNextPreviousForLocation);
        }
        // Location criteria decide per DiffLocation, and a null location never counts as a stop.
        if (criteria instanceof DiffLocationFindCriteria) {
            DiffLocationFindCriteria diffLocationFindCriteria = (DiffLocationFindCriteria) criteria;
            return new DualNextPrevious.DualNavigable<>(NavigableListAdapter.fromByListIndex(getOrderedListOfAllLocations()),
                    diffLocation -> diffLocation != null && diffLocationFindCriteria.isLocationToStopAt(diffLocation),
                    this::getSubNextPreviousForLocation);
        }
        // Any other criteria type, including null, gives an empty navigable, so no location is
        // ever reported.
        return new EmptyNavigable<>();
    }

    @Override
    public NextPrevious<LocationPath> newAtStart() {
        return fNavigable.get().newAtStart();
    }


    private Navigable<LocationPath> getSubNextPreviousForLocation(DiffLocation<S, D> diffLocation) {
        if (diffLocation == null) return new EmptyNavigable<>();

        // The comparison's result, or an empty one as getResultOrEmpty supplies, is checked for a
        // sub comparison keyed by this location's difference.
        DiffResult<S, D> diffResultOrEmpty = ComparisonUtils.getResultOrEmpty(diffLocation.getComparison());
        D leftDifference = diffLocation.getDifference();
        if (diffResultOrEmpty.getSubComparisons().containsKey(leftDifference)) {
            Comparison<?> subComparison = diffResultOrEmpty.getSubComparisons().get(leftDifference);
            FindPlugin subPlugin = subComparison.getType().getPlugin(FindPlugin.class);
            if (subPlugin != null) {
                // The sub comparison is searched with the same criteria through its type's
                // FindPlugin. A difference without a sub comparison, or a sub comparison type
                // without the plugin, gives an empty navigable.
                return subPlugin.create(subComparison, fFindCriteria);
            }
            return new EmptyNavigable<>();
        }
        return new EmptyNavigable<>();
    }

    private List<DiffLocation<S, D>> getOrderedListOfAllLocations() {
        // Guava's transform returns a lazy view, so each access builds a fresh DiffLocation that
        // pairs the difference with the top-level comparison.
        return Lists.transform(getOrderedListOfAllDifferences(),
                diff -> new DiffLocation<>(diff, fComparison));
    }

    private List<D> getOrderedListOfAllDifferences() {
        DiffResult<S, D> diffResult = ComparisonUtils.getResultOrEmpty(fComparison);

        return generateOrderedDiffList(fDeletionPredicate, diffResult.getDifferenceGraphModel());
    }

    @Override
    public NextPrevious<LocationPath> newAt(LocationPath location) {
        return fNavigable.get().newAt(location);
    }

    @Override
    public NextPrevious<LocationPath> newAtEnd() {
        return fNavigable.get().newAtEnd();
    }

    /**
     * Flattens the forest depth first: a root, then its shown children recursively, then the next
     * root. For roots A (children a1, a2) and B, the result is [A, a1, a2, B]. A child left out by
     * getChildrenToShow is skipped together with its whole subtree.
     */
    private static <S, D extends Difference<S> & Mergeable<S>> List<D> generateOrderedDiffList(TargetDeletionPredicate deletionPredicate,
                                                                                               HierarchicalSideGraphModel<D> sideModel)  {
        List<D> result = new ArrayList<>();

        ForestTraversal.newInstance(Lists.newArrayList(sideModel.getRoots()),
                diff -> TargetTableUtils.getChildrenToShow(diff, sideModel, deletionPredicate))
                .traverseNodesPreOrder(result::add);
        return result;
    }

    private static class StringLocationMatcher<S, D extends Difference<S> & Mergeable<S>>
            implements Predicate<DiffLocation<S, D>> {
        private final FindCriteria fFindCriteria;
        private final Predicate<D> fStringMatcher;

        public StringLocationMatcher(FindCriteria findCriteria,
                                     Function<S, String> snippetToString) {
            fFindCriteria = findCriteria;
            // The cast relies on createNavigable building this matcher only after its instanceof
            // StringFindCriteria check.
            fStringMatcher = new StringDifferenceMatcher<>(snippetToString, (StringFindCriteria) fFindCriteria);
        }

        @Override
        public boolean evaluate(DiffLocation<S, D> location) {
            // Only the difference is matched; the location's comparison plays no part.
            return fStringMatcher.evaluate(location.getDifference());
        }
    }
}
