/*
 * Declares one shared String-valued property key named "DataAccessFcn", reached through
 * getInstance and passed to a source's property lookup.
 */
package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

/**
 * Host-language expression that reads the data of a variable source.
 */
public final class CSPropertyDataAccessFcn extends ComparisonSourceProperty<String> {

    private static final CSPropertyDataAccessFcn INSTANCE = new CSPropertyDataAccessFcn();

    public static CSPropertyDataAccessFcn getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE stays the only key of this kind.
     */
    private CSPropertyDataAccessFcn() {
        super("DataAccessFcn", String.class);
    }
}
