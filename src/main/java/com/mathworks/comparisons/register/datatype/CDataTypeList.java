package com.mathworks.comparisons.register.datatype;

import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * Data type of lists of items, such as folders and archives; the fallback for list comparisons.
 */
public final class CDataTypeList extends ComparisonDataType {

    private static final CDataTypeList INSTANCE = new CDataTypeList();

    public static CDataTypeList getInstance() {
        return INSTANCE;
    }

    private CDataTypeList() {
        super("List", null);
    }
}
