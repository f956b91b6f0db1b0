/*
 * Declares one shared File-valued property key; FileUtils.convertComparisonSourceToFile reads it
 * and treats a null value as a source without a readable file.
 */
package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

import java.io.File;

/**
 * A local file holding the content of the source.
 */
public final class CSPropertyReadableLocation extends ComparisonSourceProperty<File> {

    private static final CSPropertyReadableLocation INSTANCE = new CSPropertyReadableLocation();

    public static CSPropertyReadableLocation getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE stays the only key.
     */
    private CSPropertyReadableLocation() {
        super("ReadableLocation", File.class);
    }
}
