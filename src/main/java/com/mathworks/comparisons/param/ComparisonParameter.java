package com.mathworks.comparisons.param;

import com.mathworks.comparisons.util.AbstractProperty;

/**
 * A named, typed key of a {@link ComparisonParameterSet}. Two parameters are equal when they
 * are of the same class and have the same name and value type, so the singletons of
 * {@code param.parameter} serve as the keys.
 *
 * @param <T> the type of the values stored under this parameter
 */
public class ComparisonParameter<T> extends AbstractProperty {

    public ComparisonParameter(String aName, Class<?> aType) {
        super(aName, aType);
    }

    @Override
    public String toString() {
        return getName();
    }
}
