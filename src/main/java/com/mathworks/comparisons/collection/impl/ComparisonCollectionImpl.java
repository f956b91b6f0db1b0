/*
 * Holds a name, a type description and the entries that a subclass adds through addSource, and
 * hands the entries out sorted. The internal list keeps them in insertion order.
 * getComparisonSources copies that list under the same lock as addSource, sorts the copy with the
 * comparator given at construction and wraps it as unmodifiable. Readers therefore never see a
 * later addition or a half-sorted list.
 */
package com.mathworks.comparisons.collection.impl;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A {@link ComparisonCollection} filled by its subclass through {@link #addSource}.
 */
public abstract class ComparisonCollectionImpl implements ComparisonCollection {

    private final String fName;
    private final String fType;
    private final Comparator<ComparisonSource> fComparator;
    private final List<ComparisonSource> fSources = new ArrayList<>();

    protected ComparisonCollectionImpl(String aName, String aType, Comparator<ComparisonSource> aComparator) {
        fName = aName;
        fType = aType;
        fComparator = aComparator;
    }

    /**
     * Duplicates are not checked, so adding the same source twice lists it twice.
     */
    protected synchronized void addSource(ComparisonSource aSource) {
        fSources.add(aSource);
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public String getType() {
        return fType;
    }

    /**
     * @return an unmodifiable copy of the entries in the order of the collection's comparator
     */
    @Override
    public synchronized Collection<ComparisonSource> getComparisonSources() {
        List<ComparisonSource> sources = new ArrayList<>(fSources);
        sources.sort(fComparator);
        return Collections.unmodifiableList(sources);
    }
}
