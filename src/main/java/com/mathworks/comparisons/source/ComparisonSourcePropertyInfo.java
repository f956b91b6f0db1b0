package com.mathworks.comparisons.source;

import com.mathworks.comparisons.util.AbstractPropertyInfo;

/**
 * Extra information passed when reading a property of a comparison source.
 *
 * @param <V> the type of the information
 */
public abstract class ComparisonSourcePropertyInfo<V> extends AbstractPropertyInfo<V, ComparisonSource> {

    protected ComparisonSourcePropertyInfo(V aValue) {
        super(aValue);
    }
}
