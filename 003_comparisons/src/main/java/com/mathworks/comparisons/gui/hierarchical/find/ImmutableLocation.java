/*
 * A location path backed by an object array; append, prepend and tail each return a new instance
 * and leave this one untouched. Equality and hash code compare segments element by element, and
 * equality holds only with another object of exactly this class.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import java.util.Arrays;

import org.apache.commons.lang.Validate;

public class ImmutableLocation implements LocationPath {

    private final Object[] fPath;


    public ImmutableLocation(Object... path) {
        Validate.notNull(path);
        fPath = path;
    }

    /**
     * Returns null on an empty path; on a non-empty path the index must lie within its length.
     */
    public <T> T getSegment(int i) {
        if (fPath.length < 1) {
            return null;
        }
        return (T) fPath[i];
    }

    public int length() {
        return fPath.length;
    }

    public <T> T root() {
        if (fPath.length < 1) {
            return null;
        }
        return (T) fPath[0];
    }

    public boolean isEmpty() {
        return fPath.length == 0;
    }

    public LocationPath append(Object child) {
        // copyOfRange past the end pads one null slot, which then receives the child, so [a, b]
        // appended with c gives [a, b, c].
        Object[] nextPath = Arrays.copyOfRange(fPath, 0, fPath.length + 1);
        nextPath[fPath.length] = child;
        return new ImmutableLocation(nextPath);
    }

    public LocationPath prepend(Object root) {
        Object[] nextPath = new Object[fPath.length + 1];
        nextPath[0] = root;
        System.arraycopy(fPath, 0, nextPath, 1, fPath.length);

        return new ImmutableLocation(nextPath);
    }

    /**
     * Drops the first end segments, so [a, b, c].tail(1) gives [b, c]. A path of zero or one
     * segment gives an empty path whatever end is.
     */
    public LocationPath tail(int end) {
        if (fPath.length <= 1) {
            return new ImmutableLocation();
        }

        Object[] subArray = Arrays.copyOfRange(fPath, end, fPath.length);

        return new ImmutableLocation(subArray);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImmutableLocation that = (ImmutableLocation) o;

        return Arrays.equals(fPath, that.fPath);

    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fPath);
    }

    @Override
    public String toString() {
        return "ImmutableLocation{" +
               Arrays.toString(fPath) +
               '}';
    }
}
