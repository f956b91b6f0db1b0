/*
 * Fixed triple of values, one per source side, readable by ThreeWaySourceChoice or by any
 * ComparisonSide that is one, and iterable. The nested Builder fills the slots one side at a time.
 * Its build passes the current values into a new instance, so later set calls do not alter
 * collections already built.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.CommonAncestorCollection;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImmutableThreeSrcCollection<T> implements CommonAncestorCollection<T> {
    private final T fBase;
    private final T fMine;
    private final T fTheirs;

    public ImmutableThreeSrcCollection(T fBase, T fMine, T fTheirs) {
        this.fBase = fBase;
        this.fMine = fMine;
        this.fTheirs = fTheirs;
    }

    public T getBase() {
        return this.fBase;
    }

    public T getMine() {
        return this.fMine;
    }

    public T getTheirs() {
        return this.fTheirs;
    }

    public Iterator<T> iterator() {
        // Iteration order is base, mine, theirs, which differs from the enum order. Null slots are
        // included, so the iterator always yields three elements.
        final List<T> list = new ArrayList<>(3);
        list.add(this.fBase);
        list.add(this.fMine);
        list.add(this.fTheirs);
        return list.iterator();
    }

    public T get(final ThreeWaySourceChoice choice) {
        if (choice == ThreeWaySourceChoice.BASE) {
            return this.fBase;
        }
        if (choice == ThreeWaySourceChoice.MINE) {
            return this.fMine;
        }
        if (choice == ThreeWaySourceChoice.THEIRS) {
            return this.fTheirs;
        }
        // Reached by a null choice.
        throw new IllegalArgumentException();
    }

    public T get(final ComparisonSide side) {
        // A ThreeWayMergeChoice such as ThreeWayMergeChoice.BASE is a different constant and is
        // rejected here.
        if (side instanceof ThreeWaySourceChoice) {
            return this.get((ThreeWaySourceChoice)side);
        }
        throw new IllegalArgumentException();
    }

    public static class Builder<T> implements ComparisonCollection.Builder<T> {
        private T fBase;
        private T fMine;
        private T fTheirs;

        public Builder() {
        }

        public ComparisonCollection.Builder<T> set(final ComparisonSide side, final T value) {
            if (ThreeWaySourceChoice.BASE == side) {
                this.fBase = value;
            }
            else if (ThreeWaySourceChoice.MINE == side) {
                this.fMine = value;
            }
            else {
                // Any other side, including null and ThreeWayMergeChoice values, is rejected.
                // Slots never set stay null in the built collection.
                if (ThreeWaySourceChoice.THEIRS != side) {
                    throw new IllegalArgumentException("Invalid three way comparison side " + side);
                }
                this.fTheirs = value;
            }
            return this;
        }

        public ComparisonCollection<T> build() {
            return new ImmutableThreeSrcCollection<>(this.fBase, this.fMine, this.fTheirs);
        }
    }
}
