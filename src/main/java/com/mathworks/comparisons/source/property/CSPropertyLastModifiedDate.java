/*
 * Declares one shared Date-valued property key named "LastModifiedDate", listed by both the file
 * and folder source types.
 */
package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

import java.util.Date;

/**
 * Time the source was last modified.
 */
public final class CSPropertyLastModifiedDate extends ComparisonSourceProperty<Date> {

    private static final CSPropertyLastModifiedDate INSTANCE = new CSPropertyLastModifiedDate();

    public static CSPropertyLastModifiedDate getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE stays the only key of this kind.
     */
    private CSPropertyLastModifiedDate() {
        super("LastModifiedDate", Date.class);
    }
}
