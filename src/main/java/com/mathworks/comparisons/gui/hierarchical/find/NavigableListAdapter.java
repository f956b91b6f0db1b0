/*
 * Exposes a list as a Navigable by handing out new NextPrevious cursors at the start, at the end,
 * or at a given element. Each call delegates to NextPreviousListAdapter with the same list.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import java.util.Comparator;
import java.util.List;

/**
 * Adapts a list for use with a FindController. The comparator is used to find the
 * position in the list from which newAt() starts.
 */
public class NavigableListAdapter<T> implements Navigable<T> {
    private final List<T> fList;
    /**
     * Passed to fromLocation so it can work out where in the list a newAt cursor begins.
     */
    private final java.util.Comparator<T> fComparator;

    public NavigableListAdapter(List<T> list, Comparator<T> comparator) {
        this.fList = list;
        this.fComparator = comparator;
    }

    @Override
    public NextPrevious<T> newAtStart() {
        return NextPreviousListAdapter.fromStart(fList);
    }

    @Override
    public NextPrevious<T> newAt(T location) {
        return NextPreviousListAdapter.fromLocation(fList, location, fComparator);
    }

    @Override
    public NextPrevious<T> newAtEnd() {
        return NextPreviousListAdapter.fromEnd(fList);
    }

    /**
     * Orders elements by their natural compareTo ordering.
     */
    public static <T extends Comparable<T>> NavigableListAdapter<T> from(List<T> list) {
        return new NavigableListAdapter<>(list,
                new Comparator<T>() {
                    @Override
                    public int compare(T o1, T o2) {
                        return o1.compareTo(o2);
                    }
                });
    }


    /**
     * Orders elements by their position in the list. For the list [a, b, c], compare(c, a)
     * compares index 2 with index 0 and returns 1. An element missing from the list gets index -1
     * and so sorts before every member.
     */
    public static <T> NavigableListAdapter<T> fromByListIndex(final List<T> list) {
        return new NavigableListAdapter<>(list,
                new Comparator<T>() {
                    @Override
                    public int compare(T o1, T o2) {
                        return Integer.compare(list.indexOf(o1), list.indexOf(o2));
                    }
                });
    }
}
