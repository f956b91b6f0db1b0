// Stand-in for the host's utility: an immutable pair of values.
package com.mathworks.util;

import java.util.Objects;

public class Pair<A, B> {
    private final A fFirst;
    private final B fSecond;

    public Pair(A first, B second) {
        fFirst = first;
        fSecond = second;
    }

    public A getFirst() {
        return fFirst;
    }

    public B getSecond() {
        return fSecond;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pair && Objects.equals(fFirst, ((Pair<?, ?>) other).fFirst)
                && Objects.equals(fSecond, ((Pair<?, ?>) other).fSecond);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fFirst, fSecond);
    }

    @Override
    public String toString() {
        return "(" + fFirst + ", " + fSecond + ")";
    }
}
