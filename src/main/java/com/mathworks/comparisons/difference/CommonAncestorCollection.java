package com.mathworks.comparisons.difference;

/**
 * A collection with one item per side of a three-way comparison: the common ancestor (base) and
 * the two descendants (mine and theirs).
 */
public interface CommonAncestorCollection<T> extends ComparisonCollection<T> {

    T getBase();

    T getMine();

    T getTheirs();
}
