package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

/**
 * Whether a folder or zip comparison lists the contents of subfolders.
 */
public final class CParameterIncludeSubfolders extends ComparisonParameter<Boolean> {

    private static final CParameterIncludeSubfolders INSTANCE = new CParameterIncludeSubfolders();

    public static CParameterIncludeSubfolders getInstance() {
        return INSTANCE;
    }

    private CParameterIncludeSubfolders() {
        super("IncludeSubfolders", Boolean.class);
    }
}
