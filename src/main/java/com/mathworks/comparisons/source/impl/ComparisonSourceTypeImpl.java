/*
 * A source type defined by a fixed property list; lookups use the list's equals-based contains, so
 * a property counts as present when it equals one passed to the constructor.
 */
package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.source.ComparisonSourceProperty;
import com.mathworks.comparisons.source.ComparisonSourceType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A {@link ComparisonSourceType} given by a fixed list of properties.
 */
public class ComparisonSourceTypeImpl implements ComparisonSourceType {

    private final List<ComparisonSourceProperty> fProperties;

    public ComparisonSourceTypeImpl(ComparisonSourceProperty... properties) {
        // Cloning the varargs array means later changes to the caller's array cannot alter the
        // type, and the unmodifiable view blocks changes through getProperties.
        fProperties = Collections.unmodifiableList(Arrays.asList(properties.clone()));
    }

    @Override
    public List<ComparisonSourceProperty> getProperties() {
        return fProperties;
    }

    @Override
    public boolean hasProperty(ComparisonSourceProperty property) {
        return fProperties.contains(property);
    }

    @Override
    public boolean hasProperties(List<ComparisonSourceProperty> properties) {
        return fProperties.containsAll(properties);
    }
}
