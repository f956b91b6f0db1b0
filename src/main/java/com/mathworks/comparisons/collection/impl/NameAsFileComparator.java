package com.mathworks.comparisons.collection.impl;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;

import java.io.File;
import java.util.Comparator;

/**
 * Orders sources by their names read as file paths, so the order follows the file system's rules
 * (case-insensitive where the file system is). Names that are the same path ("a" and "a/") are
 * then ordered as plain strings.
 */
public class NameAsFileComparator implements Comparator<ComparisonSource> {

    @Override
    public int compare(ComparisonSource source1, ComparisonSource source2) {
        String name1 = ComparisonSourceUtilities.getName(source1);
        String name2 = ComparisonSourceUtilities.getName(source2);
        int result = new File(name1).compareTo(new File(name2));
        return result != 0 ? result : name1.compareTo(name2);
    }
}
