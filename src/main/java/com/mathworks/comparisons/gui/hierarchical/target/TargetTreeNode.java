/*
 * Wraps a difference location as a node value for the target tree table. Its text comes from a
 * supplied function, and the object it shows comes from TargetTableUtils using the deletion
 * predicate. Equality and hashing depend only on the location, so two nodes for equal locations
 * compare as equal and hash alike.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;

import java.util.function.Function;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class TargetTreeNode<S, T extends Difference<S> & Mergeable<S>> {

    private final DiffLocation<S, T> fDiffLocation;
    private final int fHashCode;
    private final TargetDeletionPredicate fTargetDeletionPredicate;
    private final Function<DiffLocation<?, ?>, String> fLocationToString;

    public TargetTreeNode(DiffLocation<S, T> diffLocation, TargetDeletionPredicate targetDeletionPredicate, Function<DiffLocation<?, ?>, String> locationToString) {
        fDiffLocation = diffLocation;
        // The hash is computed once here and needs fDiffLocation already set, so this line must
        // stay after that assignment; the location's hash must not change later, or the cached
        // value goes stale.
        fHashCode = generateHashCode();
        fTargetDeletionPredicate = targetDeletionPredicate;
        fLocationToString = locationToString;
    }

    public DiffLocation<?, ?> getDiffLocation() {
        return fDiffLocation;
    }

    public S getNode() {
        return TargetTableUtils.getTargetSnippetToShow(fDiffLocation.getDifference(), fTargetDeletionPredicate);
    }

    @Override
    public String toString() {
        return fLocationToString.apply(fDiffLocation);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TargetTreeNode<?, ?> other = (TargetTreeNode<?, ?>) obj;
        return fDiffLocation.equals(other.fDiffLocation) && fHashCode == other.hashCode();
    }

    @Override
    public int hashCode() {
        return fHashCode;
    }

    private int generateHashCode() {
        return new HashCodeBuilder(17, 37).append(fDiffLocation.hashCode()).toHashCode();
    }
}
