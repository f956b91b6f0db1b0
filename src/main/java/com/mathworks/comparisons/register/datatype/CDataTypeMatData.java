/*
 * Makes one data type named MATData whose parent is the binary data type. Its depth of one makes
 * the comparator rank its types above binary ones, which still suit MAT-files.
 */
package com.mathworks.comparisons.register.datatype;

import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * Data type of MAT-files (the host's data files).
 */
public final class CDataTypeMatData extends ComparisonDataType {

    private static final CDataTypeMatData INSTANCE = new CDataTypeMatData();

    public static CDataTypeMatData getInstance() {
        return INSTANCE;
    }

    private CDataTypeMatData() {
        super("MATData", CDataTypeBinary.getInstance());
    }
}
