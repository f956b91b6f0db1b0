package com.mathworks.comparisons.register.datatype;

import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * Data type of text files; a specialisation of binary data.
 */
public final class CDataTypeText extends ComparisonDataType {

    private static final CDataTypeText INSTANCE = new CDataTypeText();

    public static CDataTypeText getInstance() {
        return INSTANCE;
    }

    private CDataTypeText() {
        super("Text", CDataTypeBinary.getInstance());
    }
}
