package com.mathworks.comparisons.param;

import java.util.Collection;

/**
 * Values of the parameters of one comparison, keyed by {@link ComparisonParameter}.
 */
public interface ComparisonParameterSet {

    /**
     * @return a copy of the parameters that have a value in this set, in the order they were added
     */
    Collection<ComparisonParameter<?>> getParameters();

    boolean hasParameter(ComparisonParameter<?> aParameter);

    /**
     * @return the value of the parameter, or null if the set does not hold it
     */
    <T> T getValue(ComparisonParameter<T> aParameter);

    /**
     * Adds the parameter, or replaces its value.
     */
    <T> void setValue(ComparisonParameter<T> aParameter, T aValue);

    void removeParameter(ComparisonParameter<?> aParameter);

    /**
     * Copies every parameter of the given set into this one, replacing values already held.
     */
    void addAll(ComparisonParameterSet aParameters);
}
