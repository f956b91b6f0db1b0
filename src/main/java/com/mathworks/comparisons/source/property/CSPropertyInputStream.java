package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

import java.io.InputStream;

/**
 * A new stream over the content of the source, to be closed by the caller.
 */
public final class CSPropertyInputStream extends ComparisonSourceProperty<InputStream> {

    private static final CSPropertyInputStream INSTANCE = new CSPropertyInputStream();

    public static CSPropertyInputStream getInstance() {
        return INSTANCE;
    }

    private CSPropertyInputStream() {
        super("InputStream", InputStream.class);
    }
}
