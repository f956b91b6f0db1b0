package com.mathworks.comparisons.gui.hierarchical;

import com.google.common.collect.Lists;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.find.EmptyLocation;
import com.mathworks.comparisons.gui.hierarchical.find.ImmutableLocation;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.location.EntryTree;
import com.mathworks.comparisons.util.ChangeNotifier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import javax.swing.tree.TreePath;

/**
 * Utility methods for working with location paths.
 * 
 */
public class LocationUtils {

    private static final LocationPath EMPTY = new EmptyLocation();

    private LocationUtils() {
    }

    /**
     * Calculate the last location in the path things aren't grayed out and things have
     * differences associated with them.
     * 
     * @param locations the path.
     * @return the location or null if the path is empty or the first node provided
     *         is filtered.
     */
    public static DiffLocation<?, ?> getLastTreeLocation(LocationPath locations) {
        DiffLocation<?, ?> previous = null;

        int index = 0;
        // Returns the last location in the leading run of displayable DiffLocations. For [A, B, C]
        // with C filtered, the result is B. It is null when the first segment is filtered or the
        // path is empty.
        while (index < locations.length()) {
            Object current = locations.getSegment(index);
            if (!displayInTree(current)) {
                // Stop at the first location whose comparison is not shown in the tree
                break;
            }

            previous = (DiffLocation<?, ?>) current;
            ++index;
        }

        return previous;
    }

    private static boolean displayInTree(Object current) {
        return current instanceof DiffLocation
                && DifferenceTreeModelUtils.displayInTree(((DiffLocation<?, ?>) current).getComparison());
    }

    /**
     * Computes the location in the path where things stop getting grayed out. The path is
     * cut at the first location whose comparison is filtered.
     * 
     * @param changes The model to base the results on.
     * @return The last location in the path
     */
    public static DiffLocation<?, ?> getLastTreeLocation(ChangeNotifier<LocationPath> changes) {
        return getLastTreeLocation(changes.get());
    }

    /**
     * Two nulls count as the same comparison, and one null never matches a non-null location.
     */
    public static boolean areFromSameComparison(DiffLocation<?, ?> a, DiffLocation<?, ?> b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }
        return a.getComparison().equals(b.getComparison());
    }

    /**
     * Gets the top level difference.
     * 
     * @return The difference of the first location, or null if the path is empty
     */
    public static <T extends Difference<?>> T getTopLevelDifference(ChangeNotifier<LocationPath> changes) {
        return LocationUtils.getTopLevelDifference(changes.get());
    }

    /**
     * Takes a path that is a list of locations, gets the difference of the top node.
     * 
     * @param path The path to use to get the top differences
     * @return The difference associated with the top level node of the input path.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Difference<?>> T getTopLevelDifference(LocationPath path) {

        if (path == null || path.isEmpty()) {
            return null;
        }

        // The first segment must be a DiffLocation. The cast to T is unchecked, so a wrong T fails
        // only at the caller.
        return (T) ((DiffLocation<?, ?>) path.getSegment(0)).getDifference();
    }

    public static LocationPath empty() {
        return EMPTY;
    }

    public static LocationPath getLocationPath(DiffLocation<?, ?> location, EntryTree tree, ComparisonSide side) {
        List<DiffLocation<?, ?>> locations = tree.getReversePathForSide(location, side);

        // getReversePathForSide gives leaf-first order, so it is reversed to root-first before
        // same-comparison locations are collapsed.
        return getLocationPath(Lists.reverse(locations));
    }

    private static LocationPath getLocationPath(Collection<DiffLocation<?, ?>> reversePath) {
        Deque<DiffLocation<?, ?>> queue = new ArrayDeque<>();
        addToLocationPath(reversePath, queue);
        return new ImmutableLocation(queue.toArray());
    }

    private static void addToLocationPath(Collection<DiffLocation<?, ?>> reversePath,
            final Deque<DiffLocation<?, ?>> queue) {
        reversePath.forEach(location -> addToLocationPath(queue, location));
    }

    /**
     * Assume the paths already don't have redundant locations (eg. A local nested two
     * levels).
     */
    public static LocationPath getLocationPath(Collection<DiffLocation<?, ?>> reversePath, DiffLocation<?, ?> location) {

        Deque<DiffLocation<?, ?>> queue = new ArrayDeque<>();
        addToLocationPath(reversePath, queue);
        addToLocationPath(queue, location);

        return new ImmutableLocation(queue.toArray());
    }

    /**
     * Consecutive locations from the same comparison collapse to the latest one. For example, [A1,
     * A2, B1], where A1 and A2 share a comparison, becomes [A2, B1]. Only the tail is compared, so
     * A1, B1, A2 stays as three entries.
     */
    private static void addToLocationPath(final Deque<DiffLocation<?, ?>> queue, DiffLocation<?, ?> location) {
        if (queue.isEmpty()) {
            queue.addLast(location);
        } else if (areFromSameComparison(queue.peekLast(), location)) {
            queue.pollLast();
            queue.addLast(location);
        } else {
            queue.addLast(location);
        }
    }

    /**
     * Converts a tree path provided by the tree to a LocationPath of the provided
     * DiffLocation.
     */
    public static LocationPath getDiffLocationPath(TreePath path, Function<Object, DiffLocation<?, ?>> converter) {
        // The path must have at least two components. getParentPath is null for a single-element
        // path.
        Collection<DiffLocation<?, ?>> previousLocations = new ArrayList<>(path.getPathCount() - 1);
        for (Object element : path.getParentPath().getPath()) {
            previousLocations.add(converter.apply(element));
        }

        // The last component is added after its parents, so it replaces its parent's entry when
        // both come from the same comparison.
        return LocationUtils.getLocationPath(previousLocations, converter.apply(path.getLastPathComponent()));
    }
}
