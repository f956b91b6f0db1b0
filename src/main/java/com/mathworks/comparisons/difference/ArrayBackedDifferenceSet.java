/*
 * Stores differences in a copy-on-write list and answers set-style queries over them. Looking up
 * the difference a snippet belongs to asks each stored difference in turn.
 */
package com.mathworks.comparisons.difference;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.Validate;

public class ArrayBackedDifferenceSet<U, T extends Difference<U>> implements DifferenceSet<U, T>
{
    private final Collection<T> fDifferences;

    public ArrayBackedDifferenceSet()
    {
        fDifferences = new CopyOnWriteArrayList<T>();
    }

    public ArrayBackedDifferenceSet(final Collection<T> differences)
    {
        Validate.notNull(differences);
        // Copies the collection into a copy-on-write list, so an iterator sees a snapshot and
        // later add or remove calls never disturb an iteration in progress. A null collection
        // fails Validate before anything is copied.
        fDifferences = new CopyOnWriteArrayList<T>();
        fDifferences.addAll(differences);
    }

    @Override
    public T getDifferenceForSnippet(final U node)
    {
        Validate.notNull(node);
        // Scans linearly in insertion order, and the first difference that claims the node wins.
        // Returning null means no difference claims it, which is what contains(U) tests for.
        for (final Difference<U> difference : fDifferences) {
            if (difference.isPartOfDifference(node)) {
                return (T) difference;
            }
        }
        return null;
    }

    @Override
    public void add(final T difference)
    {
        Validate.notNull(difference);
        fDifferences.add(difference);
    }

    @Override
    public boolean contains(final U node)
    {
        return getDifferenceForSnippet(node) != null;
    }

    @Override
    public void remove(final T difference)
    {
        fDifferences.remove(difference);
    }

    @Override
    public Iterator<T> iterator()
    {
        return fDifferences.iterator();
    }

    @Override
    public boolean contains(final T difference)
    {
        return fDifferences.contains(difference);
    }

    @Override
    public boolean isEmpty()
    {
        return fDifferences.isEmpty();
    }

    @Override
    public int size()
    {
        return fDifferences.size();
    }
}
