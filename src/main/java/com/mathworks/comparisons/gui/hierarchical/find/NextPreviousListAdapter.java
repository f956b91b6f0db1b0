/*
 * Adapts a List into a NextPrevious cursor. fLocation runs from -1 (before the first item) to size
 * (after the last), and fIsJustAfterItem marks a cursor parked between fLocation and the following
 * item, where get() gives null. The factories start it before the start, after the end, or at or
 * just after a given item.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class NextPreviousListAdapter<T> implements NextPrevious<T> {
    private final List<T> fList;
    private int fLocation;
    /**
     * Set only by fromLocation when the item is absent; the next move in either direction clears
     * it.
     */
    private boolean fIsJustAfterItem;

    private NextPreviousListAdapter(List<T> list, int location, boolean isJustAfterItem) {
        fList = Collections.unmodifiableList(list);
        fLocation = location;
        fIsJustAfterItem = isJustAfterItem;
    }

    @Override
    public boolean hasNext() {
        // Compares with size - 1 because next() moves to fLocation + 1, which must be a real
        // index; for an empty list -1 < -1 is false.
        return fLocation < fList.size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        // Between items, previous() lands on fLocation itself, which may be item 0.
        return fIsJustAfterItem ? fLocation >= 0 : fLocation > 0;
    }

    @Override
    public void next() {
        // Capped at size so repeated calls past the end keep the cursor in range.
        if (fLocation < fList.size()) {
            ++fLocation;
        }
        fIsJustAfterItem = false;
    }

    @Override
    public void previous() {
        // When parked between items the cursor stays put and lands on fLocation, the last item
        // below the search point; otherwise it steps back, stopping at -1.
        if(fLocation >= 0 && !fIsJustAfterItem) {
            --fLocation;
        }
        fIsJustAfterItem = false;
    }

    @Override
    public T get() {
        return (fLocation >= 0 && fLocation < fList.size() && !fIsJustAfterItem) ? fList.get(fLocation) : null;
    }

    @Override
    public NextPrevious<T> clone() {
        // The copy shares the same unmodifiable view but has its own position, so moving one
        // cursor never moves the other.
        return new NextPreviousListAdapter<>(fList, fLocation, fIsJustAfterItem);
    }

    public static <U> NextPrevious<U> fromEnd(List<U> list) {
        return new NextPreviousListAdapter<>(list, list.size(), false);
    }

    public static <U> NextPrevious<U> fromStart(List<U> list) {
        return new NextPreviousListAdapter<>(list, -1, false);
    }

    public static <U> NextPrevious<U> fromLocation(List<U> list, U location, Comparator<U> compare) {
        // contains and indexOf use equals, so an exact match puts the cursor on the first equal
        // item.
        if (list.contains(location)) {
            return new NextPreviousListAdapter<>(list, list.indexOf(location), false);
        } else {
            // Example: list 10, 20, 30 and location 25 gives index 1, parked after 20; next()
            // lands on 30 and previous() on 20. Location 5 gives -1, so hasPrevious() is false.
            int lastIndex = getLastLessThanIndex(list, location, compare);
            return new NextPreviousListAdapter<>(list, lastIndex, true);
        }
    }

    private static <U> int getLastLessThanIndex(List<U> list, U location, Comparator<U> compare) {
        int counter = 0;
        // The condition both advances and tests, so counting stops at the first item not below
        // location; with a list sorted by compare, counter - 1 is the index of the last smaller
        // item, or -1 if there is none.
        for (Iterator<U> iterator = list.iterator(); iterator.hasNext() && compare.compare(iterator.next(), location) < 0; ++counter) {
            // loop body intentionally empty
        }
        return counter - 1;
    }
}
