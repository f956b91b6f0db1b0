package com.mathworks.comparisons.source.property;

import com.mathworks.comparisons.source.ComparisonSourceProperty;

/**
 * Text describing the source, shown above its entries in a list report.
 */
public final class CSPropertyHeaderInformation extends ComparisonSourceProperty<String> {

    private static final CSPropertyHeaderInformation INSTANCE = new CSPropertyHeaderInformation();

    public static CSPropertyHeaderInformation getInstance() {
        return INSTANCE;
    }

    private CSPropertyHeaderInformation() {
        super("HeaderInformation", String.class);
    }
}
