package com.mathworks.comparisons.source.info;

import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;

/**
 * Whether the entries of subfolders are listed (true), or each subfolder is one entry (false).
 */
public final class CSPInfoIncludeSubFolders extends ComparisonSourcePropertyInfo<Boolean> {

    public CSPInfoIncludeSubFolders(Boolean includeSubFolders) {
        super(includeSubFolders);
    }
}
