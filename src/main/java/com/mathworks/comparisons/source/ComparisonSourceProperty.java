package com.mathworks.comparisons.source;

import com.mathworks.comparisons.util.AbstractPropertyWithInfo;

/**
 * A property of comparison sources. A source that has it provides the value through a method
 * named {@code get<name>} taking one argument of each of the property's info types.
 *
 * @param <T> the type of the property's values
 */
public abstract class ComparisonSourceProperty<T> extends AbstractPropertyWithInfo<ComparisonSource> {

    protected ComparisonSourceProperty(String aName, Class<?> aType, Class<?>... aPropertyInfoTypes) {
        super(aName, aType, aPropertyInfoTypes);
    }

    @Override
    public String toString() {
        return getName();
    }
}
