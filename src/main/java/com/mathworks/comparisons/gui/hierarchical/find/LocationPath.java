package com.mathworks.comparisons.gui.hierarchical.find;

/**
 * Path to a location in a tree (i.e. a hierarchical comparison report) or other
 * structure with nested levels.
 */
public interface LocationPath {
    /**
     * Returns the segment at the given position, counted from the root.
     */
    <T> T getSegment(int pos);

    /** Length or number of locations in this location path*/
    int length();

    /**
     * Retrieves root location.
     * @return the root, i.e getSegment(0)
     */
    <T> T root();

    /**
     * True when the path has no segments. FindController and FindClient use an empty path to mean
     * "no find result", and the highlighters then show text unhighlighted.
     */
    boolean isEmpty();

    /**
     * @param location location to add to this path
     * @return This location, but with `location' appended to it, and returned as a new
     * instance of this class.
     */
    LocationPath append(Object location);

    /**
     * @param location location to add to this path
     * @return This location, but with `location' prepended to it, and returned as a new
     * instance of this class.
     */
    LocationPath prepend(Object location);

    /**
     * Returns all of the locations in this path, ordered parent to child (i.e. moving
     * left-to-right), except the first numberToRemove of them.
     */
    LocationPath tail(int numberToRemove);

    <T> T getLastPathSegment();
}
