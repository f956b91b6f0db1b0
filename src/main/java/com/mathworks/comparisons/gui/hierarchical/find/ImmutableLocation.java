package com.mathworks.comparisons.gui.hierarchical.find;

import java.util.Arrays;

import org.apache.commons.lang.Validate;

/**
 * Array-based LocationPath. Operations that change the path return a new instance
 * instead of modifying this one.
 */
public class ImmutableLocation implements LocationPath {
    private final Object[] fPath;

    public ImmutableLocation(Object... locations) {
        Validate.notNull(locations);
        // The array is kept as passed, not copied. A caller that passes an explicit array must not
        // change it afterwards, or this path changes too.
        this.fPath = locations;
    }

    /**
     * @param pos index of the segment, counted from the root.
     * @return the component in the given position. If this LocationPath's length is 0,
     * return null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSegment(int pos) {
        // An empty path returns null for any position. Otherwise, an index outside 0 to length-1
        // throws ArrayIndexOutOfBoundsException.
        if (fPath.length < 1) {
            return null;
        }
        return (T) fPath[pos];
    }

    @Override
    public int length() {
        return fPath.length;
    }

    /**
     * Retrieves the first item, or null if this path is empty.
     * @return (T) fPath[0]
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T root() {
        if (fPath.length < 1) {
            return null;
        }
        return (T) fPath[0];
    }

    @Override
    public boolean isEmpty() {
        return fPath.length == 0;
    }

    /**
     * @param location location to add to this path.
     * @return This location, but with `location' appended to it, and returned as a new
     * instance of this class. For any location l = ImmutableLocation(fPath) and any
     * object o, l.append(o) = ImmutableLocation(fPath + o), where + denotes array
     * concatenation.
     */
    @Override
    public LocationPath append(Object location) {
        // Copying one past the end pads with null, which the next line replaces: [a, b] becomes
        // [a, b, null], then [a, b, c].
        Object[] path = Arrays.copyOfRange(fPath, 0, fPath.length + 1);

        path[fPath.length] = location;
        return new ImmutableLocation(path);
    }

    @Override
    public LocationPath prepend(Object location) {
        Object[] path = new Object[fPath.length + 1];
        path[0] = location;
        System.arraycopy(fPath, 0, path, 1, fPath.length);
        return new ImmutableLocation(path);
    }

    @Override
    public LocationPath tail(int numberToRemove) {
        // Paths of length 0 or 1 always give an empty path, whatever numberToRemove is. Otherwise,
        // for example, [a, b, c].tail(1) is [b, c].
        if (fPath.length <= 1) {
            return new ImmutableLocation();
        } else {
            Object[] tail = Arrays.copyOfRange(fPath, numberToRemove, fPath.length);
            return new ImmutableLocation(tail);
        }
    }

    /**
     * @param o object to compare this ImmutableLocation against
     * @return true if `o' is an ImmutableLocation equal to this one, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means instances of any other class, subclasses included, never
        // equal this one, even with the same segments.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImmutableLocation that = (ImmutableLocation) o;

        return Arrays.equals(fPath, that.fPath);
    }

    @SuppressWarnings("unchecked")
    public <T> T getLastPathSegment() {
        // Throws ArrayIndexOutOfBoundsException on an empty path, so callers check length or
        // isEmpty first.
        return (T) fPath[fPath.length - 1];
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fPath);
    }

    @Override
    public String toString() {
        return "ImmutableLocation{" + Arrays.toString(fPath) + '}';
    }

}
