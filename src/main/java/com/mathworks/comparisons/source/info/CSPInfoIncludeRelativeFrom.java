package com.mathworks.comparisons.source.info;

import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;

/**
 * The subfolder, relative to a collection's root, whose entries are listed; "" for the root.
 */
public final class CSPInfoIncludeRelativeFrom extends ComparisonSourcePropertyInfo<String> {

    public CSPInfoIncludeRelativeFrom(String relativeFrom) {
        super(relativeFrom);
    }
}
