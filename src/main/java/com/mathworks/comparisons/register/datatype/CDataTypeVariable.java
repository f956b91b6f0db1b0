/*
 * Makes one root data type named Variable with no parent. No more general data type, binary
 * included, suits its sources, and its depth of zero ranks it like other roots.
 */
package com.mathworks.comparisons.register.datatype;

import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * Data type of variables of the host's workspace.
 */
public final class CDataTypeVariable extends ComparisonDataType {

    private static final CDataTypeVariable INSTANCE = new CDataTypeVariable();

    public static CDataTypeVariable getInstance() {
        return INSTANCE;
    }

    private CDataTypeVariable() {
        super("Variable", null);
    }
}
