package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

/**
 * Short title of the source for display, such as a file's name without its folder.
 */
public final class CSPropertyShortTitle extends ComparisonSourceProperty<String> {

    private static final CSPropertyShortTitle INSTANCE = new CSPropertyShortTitle();

    public static CSPropertyShortTitle getInstance() {
        return INSTANCE;
    }

    private CSPropertyShortTitle() {
        super("ShortTitle", String.class);
    }
}
