/*
 * Makes one File-typed parameter named ParentTempDir when the class loads. getInstance returns
 * that object to every caller, so a parent and its child comparisons read the shared folder under
 * the same key.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.param.ComparisonParameter;

import java.io.File;

/**
 * The temporary folder shared by a comparison and its child comparisons.
 */
public final class ComparisonParameterParentTempDir extends ComparisonParameter<File> {

    private static final ComparisonParameterParentTempDir INSTANCE = new ComparisonParameterParentTempDir();

    public static ComparisonParameterParentTempDir getInstance() {
        return INSTANCE;
    }

    private ComparisonParameterParentTempDir() {
        super("ParentTempDir", File.class);
    }
}
