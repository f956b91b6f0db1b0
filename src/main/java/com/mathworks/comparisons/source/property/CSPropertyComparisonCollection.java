package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.source.ComparisonSourceProperty;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;

/**
 * The entries of a folder-like source. Read with a {@link CSPInfoIncludeSubFolders} and a
 * {@link CSPInfoIncludeRelativeFrom} (the subfolder to list, "" for the root).
 */
public final class CSPropertyComparisonCollection extends ComparisonSourceProperty<ComparisonCollection> {

    private static final CSPropertyComparisonCollection INSTANCE = new CSPropertyComparisonCollection();

    public static CSPropertyComparisonCollection getInstance() {
        return INSTANCE;
    }

    private CSPropertyComparisonCollection() {
        super("ComparisonCollection", ComparisonCollection.class, CSPInfoIncludeSubFolders.class, CSPInfoIncludeRelativeFrom.class);
    }
}
