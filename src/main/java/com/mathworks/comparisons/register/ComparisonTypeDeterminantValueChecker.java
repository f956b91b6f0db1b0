package com.mathworks.comparisons.register;

/**
 * Tells whether a value of a determinant is one a ComparisonType accepts.
 *
 * @param <D> the determinant whose values are checked
 */
public interface ComparisonTypeDeterminantValueChecker<D extends ComparisonTypeDeterminant<?>> {

    boolean checkValue(D aDeterminant, Object aValue);
}
