/*
 * Tells whether a mergeable difference is a deletion and which comparison side it was deleted
 * from.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

public interface TargetDeletionPredicate {
    <S, T extends Difference<S>&Mergeable<S>> boolean isDeletion(T difference);
    <S, T extends Difference<S>&Mergeable<S>> ComparisonSide getDeleted(T difference);
}
