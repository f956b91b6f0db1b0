package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

/**
 * Name of the source: for an entry of a collection, its path relative to the collection's root.
 */
public final class CSPropertyName extends ComparisonSourceProperty<String> {

    private static final CSPropertyName INSTANCE = new CSPropertyName();

    public static CSPropertyName getInstance() {
        return INSTANCE;
    }

    private CSPropertyName() {
        super("Name", String.class);
    }
}
