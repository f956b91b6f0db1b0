package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

/**
 * Full name of the source, such as the absolute path of a file.
 */
public final class CSPropertyAbsoluteName extends ComparisonSourceProperty<String> {

    private static final CSPropertyAbsoluteName INSTANCE = new CSPropertyAbsoluteName();

    public static CSPropertyAbsoluteName getInstance() {
        return INSTANCE;
    }

    private CSPropertyAbsoluteName() {
        super("AbsoluteName", String.class);
    }
}
