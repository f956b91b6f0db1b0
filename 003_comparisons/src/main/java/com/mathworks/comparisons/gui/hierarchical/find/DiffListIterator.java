/*
 * Steps through the differences of a hierarchical comparison, stopping only at those a predicate
 * accepts. The current position is kept outside the iterator, in a ChangeNotifier. Every call
 * rebuilds the ordered list from the graph model the retriever supplies, so results follow the
 * latest model and the latest current difference. next scans forward from the current difference
 * and previous scans the reversed list; neither changes the notifier, so callers must set it to
 * move on. The static generateOrderedDiffList is also used by DiffFindNavigable.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.GraphModel;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.PreOrderGraphModelTraversal;
import com.mathworks.comparisons.gui.hierarchical.util.TargetTableUtils;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections15.Closure;
import org.apache.commons.collections15.Predicate;

public class DiffListIterator<S, D extends Difference<S> & Mergeable<S>> implements ListIterator<D> {

    private final ChangeNotifier<D> fCurrentDifferenceNotifier;
    private final Predicate<D> fIsDifferenceToStopAtPredicate;
    private final TargetDeletionPredicate<S, D> fTargetDeletionPredicate;
    private final Retriever<HierarchicalSideGraphModel<D>> fGraphModelRetriever;

    public DiffListIterator(ChangeNotifier<D> currentDifferenceNotifier,
                            Predicate<D> isDifferenceToStopAtPredicate,
                            TargetDeletionPredicate<S, D> targetDeletionPredicate,
                            Retriever<HierarchicalSideGraphModel<D>> graphModelRetriever) {
        fCurrentDifferenceNotifier = currentDifferenceNotifier;
        fIsDifferenceToStopAtPredicate = isDifferenceToStopAtPredicate;
        fTargetDeletionPredicate = targetDeletionPredicate;
        fGraphModelRetriever = graphModelRetriever;
    }

    /**
     * Calls next without moving anything, so this is true exactly when some later difference
     * satisfies the stop predicate.
     */
    public boolean hasNext() {
        return next() != null;
    }

    public boolean hasPrevious() {
        return previous() != null;
    }

    /**
     * Returns the forward-list position of the difference next would return, or -1 when there is
     * none.
     */
    public int nextIndex() {
        List<D> orderedList = generateOrderedDiffList();
        D nextDifference = getNextDifference(orderedList);
        return nextDifference == null ? -1 : orderedList.indexOf(nextDifference);
    }

    public int previousIndex() {
        List<D> orderedList = generateOrderedDiffList();
        Collections.reverse(orderedList);
        D nextDifference = getNextDifference(orderedList);
        // Converts an index in the reversed list back to a forward index. With four differences, a
        // match at reversed index 3 is forward index 4 - 1 - 3 = 0.
        return nextDifference == null ? -1 : orderedList.size() - 1 - orderedList.indexOf(nextDifference);
    }

    public D next() {
        return getNextDifference(generateOrderedDiffList());
    }

    public D previous() {
        // With no current difference there is nothing before it, so previous returns null. next in
        // the same case starts from the first difference.
        if (fCurrentDifferenceNotifier.get() == null) {
            return null;
        }

        List<D> orderedList = generateOrderedDiffList();

        Collections.reverse(orderedList);

        return getNextDifference(orderedList);
    }

    private List<D> generateOrderedDiffList() {
        return generateOrderedDiffList(fTargetDeletionPredicate,
                                       fGraphModelRetriever.get());
    }

    private D getNextDifference(List<D> orderedList) {
        return getNextDifferenceToStopAt(fCurrentDifferenceNotifier.get(),
                                         orderedList,
                                         fIsDifferenceToStopAtPredicate);
    }

    /**
     * Scans strictly after the current difference and returns the first candidate the predicate
     * accepts, or null. Example: the list is [a, b, c, d], the current difference is b, and the
     * predicate accepts only a and d. The forward scan starts at index 2 and returns d. In the
     * reversed list [d, c, b, a], b sits at index 2, so the scan returns a.
     */
    public static <S, D extends Difference<S> & Mergeable<S>> D
    getNextDifferenceToStopAt(D currentDifference,
                              List<D> orderedList,
                              Predicate<D> isDifferenceToStopAtPredicate) {
        int startingIndex = getCurrentIndex(currentDifference, orderedList);

        for (int index = startingIndex + 1; index < orderedList.size(); index++) {
            D candidate = orderedList.get(index);

            if (isDifferenceToStopAtPredicate.evaluate(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * A null current difference gives -1, and so does one no longer in the list, so the scan
     * starts from index 0.
     */
    private static <S, D extends Difference<S> & Mergeable<S>> int getCurrentIndex(D currentDifference, List<D> orderedList) {
        return currentDifference == null ? -1 : orderedList.indexOf(currentDifference);
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void set(D d) {
        throw new UnsupportedOperationException();
    }

    public void add(D d) {
        throw new UnsupportedOperationException();
    }

    /**
     * Flattens the graph model into a list in the order PreOrderGraphModelTraversal visits an
     * adapter model. The adapter's roots come straight from the graph model. Its children are
     * limited to those TargetTableUtils.getChildrenToShow returns for the deletion predicate, so
     * children it omits are not listed.
     */
    public static <S, D extends Difference<S> & Mergeable<S>> List<D>
    generateOrderedDiffList(final TargetDeletionPredicate<S, D> deletionPredicate,
                            final HierarchicalSideGraphModel<D> graphModel) {
        final List<D> differences = new ArrayList<D>();

        PreOrderGraphModelTraversal<D> traverser =
            new PreOrderGraphModelTraversal<D>(new GraphModel<D>() {
                public Iterable<D> getRoots() {
                    return graphModel.getRoots();
                }

                public Iterable<D> getChildren(D difference) {
                    return TargetTableUtils.getChildrenToShow(difference, graphModel, deletionPredicate);
                }
            });

        traverser.traverse(new Closure<D>() {
            public void execute(D difference) {
                differences.add(difference);
            }
        });

        return differences;
    }
}
