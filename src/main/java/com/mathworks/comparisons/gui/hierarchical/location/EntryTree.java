package com.mathworks.comparisons.gui.hierarchical.location;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.ForestTraversal;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModelUtils;
import com.mathworks.comparisons.gui.hierarchical.LocationUtils;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections15.Closure;

/**
 * Contains a collection of {@link Entry}s organised as a forest.
 */
public class EntryTree {

    private final Collection<Runnable> fTreeChangedListeners = new ArrayList<>();

    private final Collection<ComparisonSide> fSides;

    /**
     * Maps keyed by entry identity, rebuilt together in setRootComparison. One location can map to
     * several entries, and each entry holds its own per-side include flags.
     */
    private Map<DiffLocation<?, ?>, Collection<Entry<?, ?>>> fLocationEntries;
    private Map<Entry<?, ?>, Collection<Entry<?, ?>>> fChildren;
    private Map<Entry<?, ?>, Entry<?, ?>> fParents;
    private List<Entry<?, ?>> fRoots;

    public EntryTree(MergeDiffComparison<?, ?> comparison, Collection<ComparisonSide> sides) {
        fSides = sides;
        setRootComparison(comparison);
    }

    /**
     * Sets the comparison whose differences will be returned by the main methods of this class (by
     * {@link #getReversePathForSide}, {@link #applyToChildren}, and others.) A change to the root comparison resets
     * any caches and triggers the tree changed listeners which were registered using {@link #addListener}.
     */
    public void setRootComparison(MergeDiffComparison<?, ?> comparison) {
        // Used as a worklist. The order entries are expanded in does not matter because the result
        // is a map.
        Stack<Entry<?, ?>> buildNext = new Stack<>();
        fRoots = getRoots(comparison);
        buildNext.addAll(fRoots);

        fChildren = calculateAllChildren(buildNext);
        fParents = createParentsMap(fChildren);
        fLocationEntries = createLocationEntryMap(fChildren.keySet());
        // Listeners run only after roots, children, parents and locations are all rebuilt, so they
        // see a consistent tree.
        notifyListenersOfTreeChange();
    }

    /**
     * Returns the roots for the comparison. Unmodifiable.
     */
    public List<Entry<?, ?>> getRoots() {
        return Collections.unmodifiableList(fRoots);
    }

    /**
     * Add a listener to be triggered when there are significant changes to the tree. Important for updating UI
     * components.
     */
    public void addListener(Runnable runnable) {
        fTreeChangedListeners.add(runnable);
    }

    /**
     * Returns a map from each entry in {@code childrenMap}'s values to the parent corresponding to the appropriate key.
     */
    private Map<Entry<?, ?>, Entry<?, ?>> createParentsMap(Map<Entry<?, ?>, Collection<Entry<?, ?>>> childrenMap) {
        Map<Entry<?, ?>, Entry<?, ?>> ret = new HashMap<>();
        for (Map.Entry<Entry<?, ?>, Collection<Entry<?, ?>>> entry : childrenMap.entrySet()) {
            Entry<?, ?> key = entry.getKey();
            for (Entry<?, ?> child : entry.getValue()) {
                // If an entry appears under two keys, whichever key is iterated last becomes its
                // parent.
                ret.put(child, key);
            }
        }
        return ret;
    }

    private Map<DiffLocation<?, ?>, Collection<Entry<?, ?>>> createLocationEntryMap(Collection<Entry<?, ?>> toMap) {
        Map<DiffLocation<?, ?>, Collection<Entry<?, ?>>> ret = new HashMap<>();
        for (Entry<?, ?> entry : toMap) {
            // A capacity of 3 is rounded up to 4, and with load factor 1 the set holds 4 entries
            // before it resizes.
            ret.computeIfAbsent(entry.getDiffLocation(), loc -> new HashSet<>(3, 1F)).add(entry);
        }
        return ret;
    }

    /**
     * To be called whenever something has significantly changed the tree.
     */
    private void notifyListenersOfTreeChange() {
        for (Runnable listener : fTreeChangedListeners) {
            listener.run();
        }
    }

    /**
     * Returns the root set of the {@code comparison} as an immutable list.
     */
    private <U, V extends Difference<U> & Mergeable<U>> List<Entry<?, ?>> getRoots(MergeDiffComparison<U, V> comparison) {
        DiffResult<U, V> result = ComparisonUtils.getResultOrEmpty(comparison);
        ImmutableList.Builder<Entry<?, ?>> builder = new ImmutableList.Builder<>();
        for (V root : result.getDifferenceGraphModel().getRoots()) {
            DiffLocation<U, V> loc = new DiffLocation<>(root, comparison);
            // The sides are passed on so that each entry can answer getInclude for every displayed
            // side.
            builder.add(Entry.forRoot(loc, result.getDifferenceGraphModel(), fSides));
        }
        return builder.build();
    }

    /**
     * Calls {@code applyFunction} on each child of {@code entry} in turn, stopping at the first child for
     * which it returns {@code false}.
     */
    public <U, V extends Difference<U> & Mergeable<U>> void applyToChildren(Entry<U, V> entry, Predicate<Entry<?, ?>> applyFunction) {
        // An entry not in the tree gets an empty list stored for it, so the predicate is never
        // called.
        Collection<Entry<?, ?>> children = fChildren.computeIfAbsent(entry, l -> Collections.emptyList());
        for (Entry<?, ?> child : children) {
            if (!applyFunction.test(child)) {
                return;
            }
        }
    }

    /**
     * Creates a map from each entry reachable from {@code entries} to that entry's children.
     */
    private Map<Entry<?, ?>, Collection<Entry<?, ?>>> calculateAllChildren(Stack<Entry<?, ?>> entries) {
        Map<Entry<?, ?>, Collection<Entry<?, ?>>> ret = new HashMap<>();
        // This ends only if the child relation has no cycles. An entry reached twice has its
        // children computed again, and the set below keeps each child once.
        while (!entries.isEmpty()) {
            Entry<?, ?> currentEntry = entries.pop();
            Collection<Entry<?, ?>> children = calculateChildren(currentEntry);
            entries.addAll(children);
            // Leaves are stored with an empty set, so every reachable entry is a key. The location
            // map and applyToChildren rely on that.
            ret.computeIfAbsent(currentEntry, unused -> new LinkedHashSet<Entry<?, ?>>()).addAll(children);
        }
        return ret;
    }

    /**
     * Returns a list of children of {@code entry}, including both the children stored in the Diff API, as
     * well as the contents of the {@link Difference} sub comparison.
     */
    private <U, V extends Difference<U> & Mergeable<U>> Collection<Entry<?, ?>> calculateChildren(Entry<U, V> entry) {
        ImmutableList.Builder<Entry<?, ?>> builder = new ImmutableList.Builder<>();
        addDiffChildren(entry, builder);
        DiffResult<U, V> result = ComparisonUtils.getResultOrEmpty(entry.getComparison());
        // Sub-comparison roots are appended after the Difference API children, and only when
        // displayInTree allows it.
        Comparison subComparison = result.getSubComparisons().get(entry.getDifference());
        if (subComparison != null && DifferenceTreeModelUtils.displayInTree(subComparison)) {
            builder.addAll(getRoots((MergeDiffComparison) subComparison));
        }
        return builder.build();
    }

    /**
     * Puts each child from the Difference API of {@code entry} that is visible on some side into
     * {@code builder}.
     */
    private <U, V extends Difference<U> & Mergeable<U>> void addDiffChildren(Entry<U, V> entry,
                                                                             ImmutableList.Builder<Entry<?, ?>> builder) {
        DiffResult result = ComparisonUtils.getResultOrEmpty(entry.getComparison());
        HierarchicalSideGraphModel<V> model = result.getDifferenceGraphModel();
        Iterable<V> diffChildren = model.getChildren(entry.getDifference());
        for (V child : diffChildren) {
            Entry<U, V> childPath = Entry.forNonRoot(new DiffLocation<>(child, entry.getComparison()), entry, model, fSides);
            // A child hidden on every side is dropped. It is never expanded, so its whole subtree
            // is left out too.
            if (anyVisible(childPath)) {
                builder.add(childPath);
            }
        }
    }

    /**
     * True if the entry is included on at least one side. With no sides this is false, so only
     * roots remain.
     */
    private boolean anyVisible(Entry<?, ?> entry) {
        for (ComparisonSide side : fSides) {
            if (entry.getInclude(side)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a path from the root of the hierarchy containing {@code diffLocation}, to the node associated with
     * {@code diffLocation} inclusively. If {@code diffLocation} is not an element of the displayed tree, returns an
     * empty path.
     *
     * @param diffLocation the {@link DiffLocation} to get the reverse path for
     * @return a list representing the path to the location, with the {@code diffLocation} at the 0 index
     */
    public List<DiffLocation<?, ?>> getReversePathForSide(DiffLocation<?, ?> diffLocation, ComparisonSide side) {
        return toDiffLocations(getReverseEntryPathForSide(diffLocation, side));
    }

    /**
     * Same as {@link #getReversePathForSide} but with {@link Entry}s instead.
     */
    public List<Entry<?, ?>> getReverseEntryPathForSide(DiffLocation<?, ?> diffLocation, ComparisonSide side) {
        List<Entry<?, ?>> path = new ArrayList<>();
        // If several entries share the location, the first one included on this side in set
        // iteration order is used.
        Entry<?, ?> currentPath = getEntry(diffLocation, side);
        while (currentPath != null) {
            path.add(currentPath);
            // The walk stops at a root, which has no parent. For R > A > B, starting at B gives
            // [B, A, R].
            currentPath = fParents.get(currentPath);
        }
        return path;
    }

    /**
     * Returns a valid {@link Entry} instance for {@code diffLocation}, or {@code null} if such an entry does not
     * exist, has no visible side with the {@link ComparisonSide} {@code side}.
     */
    private Entry<?, ?> getEntry(DiffLocation<?, ?> diffLocation, ComparisonSide side) {
        Collection<Entry<?, ?>> entries = fLocationEntries.get(diffLocation);
        if (entries == null) {
            return null;
        }
        for (Entry<?, ?> e : entries) {
            if (e.getInclude(side)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Executes a pre-order traversal of the nodes in this tree, passing each node's location to the supplied
     * closure.
     */
    public void traverseLocationsPreOrder(final Closure<DiffLocation<?, ?>> cl) {
        createTraversal().traverseNodesPreOrder(entry -> cl.execute(entry.getDiffLocation()));
    }

    /**
     * Traverse all paths on the forest using post order depth-first traversal, passing each location path to the
     * supplied closure.
     */
    public void traversePathsPostOrder(final Closure<LocationPath> cl) {
        createTraversal().traversePathsPostOrder(indexedPath -> cl.execute(LocationUtils.getLocationPath(
            toDiffLocations(indexedPath.getPath()), indexedPath.getNode().getDiffLocation())));
    }

    private List<DiffLocation<?, ?>> toDiffLocations(Collection<Entry<?, ?>> col) {
        return col.stream().map(Entry::getDiffLocation).collect(Collectors.toList());
    }

    private ForestTraversal<Entry<?, ?>> createTraversal() {
        // Children come from applyToChildren, so traversal order follows the insertion order of
        // the children sets.
        return ForestTraversal.newInstance(fRoots, (Entry<?, ?> t) -> {
            ImmutableList.Builder<Entry<?, ?>> builder = new ImmutableList.Builder<>();
            applyToChildren(t, x -> {
                builder.add(x);
                return true;
            });
            return builder.build();
        });
    }

}
