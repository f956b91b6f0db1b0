/*
 * Decorates a Resolvable so that listing resolved differences is narrowed to those a given
 * DifferenceSet contains. Every other call goes straight to the delegate. The set is held by
 * reference and checked anew on each getResolved call, so the result follows its current contents.
 */
package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.merge.Resolvable;
import com.mathworks.comparisons.util.ChangeListener;
import com.mathworks.toolbox.shared.computils.collections.SafeListFilter;
import com.mathworks.toolbox.shared.computils.collections.memory.ListTransformer;

import java.util.Collection;

/**
 * Only getResolved is filtered. Set, unset, isResolved and listeners act on the delegate, so
 * isResolved can be true for a difference that getResolved leaves out.
 */
public class FilteredResolvable<T extends Difference<?>> implements Resolvable<T> {

    private final Resolvable<T> fDelegate;
    private final DifferenceSet<?, T> fFilteredDifferences;

    public FilteredResolvable(final Resolvable<T> delegate, final DifferenceSet<?, T> filteredDifferences) {
        fDelegate = delegate;
        fFilteredDifferences = filteredDifferences;
    }

    @Override
    public void addListener(final ChangeListener<T> listener) {
        // Registered on the delegate, so listeners get the delegate's notifications unfiltered.
        fDelegate.addListener(listener);
    }

    @Override
    public void setResolved(final T difference) {
        // Forwarded even when the filtered set lacks the difference, so a hidden difference can
        // still be marked resolved here.
        fDelegate.setResolved(difference);
    }

    @Override
    public void unsetResolved(final T difference) {
        fDelegate.unsetResolved(difference);
    }

    @Override
    public boolean isResolved(final T difference) {
        return fDelegate.isResolved(difference);
    }

    @Override
    public Collection<T> getResolved() {
        // Read fresh from the delegate on each call, so nothing is cached between calls.
        final Collection<T> resolved = fDelegate.getResolved();
        // Keeps a resolved difference only while the filtered set contains it.
        return ListTransformer.transform(resolved, new SafeListFilter<T>() {
            @Override
            public boolean accept(final T t) {
                // A difference the delegate reports as resolved is dropped when this returns
                // false.
                return fFilteredDifferences.contains(t);
            }
        });
    }

    @Override
    public void removeListener(final ChangeListener<T> listener) {
        fDelegate.removeListener(listener);
    }
}
