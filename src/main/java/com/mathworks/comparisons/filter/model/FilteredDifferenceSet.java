package com.mathworks.comparisons.filter.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A DifferenceSet implementation that filters out differences that do not satisfy a given
 * {@link DifferenceFilter}.
 *
 * @param <S> The type of the details used to create each difference
 * @param <T> A concrete subtype of {@link Difference} specific to the details type ({@code S})
 */
public class FilteredDifferenceSet<S, T extends Difference<S>> implements DifferenceSet<S, T> {
    private final DifferenceSet<S, T> fDelegate;
    private final DifferenceFilter<T> fDifferenceFilter;
    private final Collection<T> fIncludedDifferences;

    /**
     * Both fields must be set before getIncludedDifferences runs, because it reads them.
     */
    public FilteredDifferenceSet(DifferenceSet<S, T> delegate, DifferenceFilter<T> filter) {
        fDelegate = delegate;
        fDifferenceFilter = filter;
        // This is a snapshot taken once. Changes made directly to the delegate afterwards are not
        // seen by iterator, size, isEmpty or contains(T).
        fIncludedDifferences = getIncludedDifferences();
    }

    @Override
    public T getDifferenceForSnippet(S snippet) {
        T difference = fDelegate.getDifferenceForSnippet(snippet);
        // Snippet lookups go to the delegate on every call and apply the filter at that moment, so
        // they can disagree with the snapshot.
        return difference != null && fDifferenceFilter.include(difference) ? difference : null;
    }

    @Override
    public boolean contains(S snippet) {
        return getDifferenceForSnippet(snippet) != null;
    }

    @Override
    public void add(T diff) {
        fDelegate.add(diff);
        if (fDifferenceFilter.include(diff)) {
            // The list has no duplicate check, so adding an included difference twice lists it
            // twice.
            fIncludedDifferences.add(diff);
        }
    }

    @Override
    public void remove(T diff) {
        fDelegate.remove(diff);
        // Removes only the first equal entry. Removing a difference that was filtered out does
        // nothing here.
        fIncludedDifferences.remove(diff);
    }

    @Override
    public Iterator<T> iterator() {
        return fIncludedDifferences.iterator();
    }

    // Kept mutable so that add and remove can update it
    private Collection<T> getIncludedDifferences() {
        if (fDelegate.isEmpty()) {
            return new ArrayList<T>();
        }
        return Lists.newArrayList(Iterables.filter(fDelegate, new Predicate<T>() {
            @Override
            public boolean apply(T input) {
                return fDifferenceFilter.include(input);
            }
        }));
    }

    @Override
    public boolean contains(T diff) {
        return fIncludedDifferences.contains(diff);
    }

    @Override
    public boolean isEmpty() {
        return fIncludedDifferences.isEmpty();
    }

    @Override
    public int size() {
        return fIncludedDifferences.size();
    }
}
