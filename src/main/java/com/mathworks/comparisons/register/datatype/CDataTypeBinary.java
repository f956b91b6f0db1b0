package com.mathworks.comparisons.register.datatype;

import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * Data type of any file compared byte by byte; the fallback for files no other type suits.
 */
public final class CDataTypeBinary extends ComparisonDataType {

    private static final CDataTypeBinary INSTANCE = new CDataTypeBinary();

    public static CDataTypeBinary getInstance() {
        return INSTANCE;
    }

    private CDataTypeBinary() {
        super("Binary", null);
    }
}
