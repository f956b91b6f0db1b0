package com.mathworks.comparisons.source.type;

import com.mathworks.comparisons.source.impl.ComparisonSourceTypeImpl;
import com.mathworks.comparisons.source.property.CSPropertyInputStream;
import com.mathworks.comparisons.source.property.CSPropertyName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;

/**
 * A named text: its content can be read as a stream or from a temporary file.
 */
public class CSTypeString extends ComparisonSourceTypeImpl {

    public CSTypeString() {
        super(CSPropertyName.getInstance(), CSPropertyReadableLocation.getInstance(), CSPropertyInputStream.getInstance());
    }
}
