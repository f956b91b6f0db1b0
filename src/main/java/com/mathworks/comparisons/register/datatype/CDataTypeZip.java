package com.mathworks.comparisons.register.datatype;

import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * Data type of zip archives, compared as lists of their entries (or byte by byte, as binary data).
 */
public final class CDataTypeZip extends ComparisonDataType {

    private static final CDataTypeZip INSTANCE = new CDataTypeZip();

    public static CDataTypeZip getInstance() {
        return INSTANCE;
    }

    private CDataTypeZip() {
        super("Zip", CDataTypeBinary.getInstance());
    }
}
