package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.source.property.CSPropertyDataAccessFcn;
import com.mathworks.comparisons.source.property.CSPropertyName;

/**
 * A variable of the host's workspace. Its data is read in the host language through its data
 * access expression, so a comparison of variables is made by the engine.
 */
public class VariableSource extends ComparisonSourceImpl {

    private final String fName;
    private final String fDataAccessFcn;

    public VariableSource(String name, String dataAccessFcn) {
        super(new ComparisonSourceTypeImpl(CSPropertyName.getInstance(), CSPropertyDataAccessFcn.getInstance()));
        fName = name;
        fDataAccessFcn = dataAccessFcn;
    }

    private String getName() {
        return fName;
    }

    private String getDataAccessFcn() {
        return fDataAccessFcn;
    }
}
