/*
 * Orders any objects lexicographically by their toString text; String.valueOf lets null compare as
 * the text "null".
 */
package com.mathworks.comparisons.difference;

import java.util.Comparator;

/**
 * Orders differences by their string form.
 */
public class DifferenceToStringComparator<T> implements Comparator<T> {

    @Override
    public int compare(T first, T second) {
        return String.valueOf(first).compareTo(String.valueOf(second));
    }
}
