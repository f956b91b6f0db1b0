package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

/**
 * Title of the source for display, shortened to fit.
 */
public final class CSPropertyTitle extends ComparisonSourceProperty<String> {

    private static final CSPropertyTitle INSTANCE = new CSPropertyTitle();

    public static CSPropertyTitle getInstance() {
        return INSTANCE;
    }

    private CSPropertyTitle() {
        super("Title", String.class);
    }
}
