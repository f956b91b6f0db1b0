/*
 * Location path with no segments: length is zero, the segment accessors return null, and tail
 * gives another empty path. Adding a segment at either end gives a one-segment ImmutableLocation,
 * so append and prepend have the same result here.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

public class EmptyLocation implements LocationPath {
    @Override
    public <T> T getSegment(int index) {
        return null;
    }

    @Override
    public int length() {
        return 0;
    }

    @Override
    public <T> T root() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public LocationPath append(Object pathSegment) {
        return new ImmutableLocation(pathSegment);
    }

    @Override
    public LocationPath prepend(Object pathSegment) {
        return new ImmutableLocation(pathSegment);
    }

    @Override
    public LocationPath tail(int segmentsToSkip) {
        return new EmptyLocation();
    }

    @Override
    public <T> T getLastPathSegment() {
        return null;
    }
}
