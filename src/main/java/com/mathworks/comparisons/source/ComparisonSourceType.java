package com.mathworks.comparisons.source;

import java.util.List;

/**
 * A kind of comparison source, given by the properties that every source of the kind provides.
 */
public interface ComparisonSourceType {

    List<ComparisonSourceProperty> getProperties();

    boolean hasProperty(ComparisonSourceProperty property);

    /**
     * @return true if every one of the properties is provided (also for an empty list)
     */
    boolean hasProperties(List<ComparisonSourceProperty> properties);
}
