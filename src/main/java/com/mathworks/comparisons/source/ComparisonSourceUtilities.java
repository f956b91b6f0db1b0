package com.mathworks.comparisons.source;

import com.mathworks.comparisons.source.property.CSPropertyComparisonCollection;
import com.mathworks.comparisons.source.property.CSPropertyName;
import com.mathworks.comparisons.source.property.CSPropertyShortTitle;
import com.mathworks.comparisons.source.property.CSPropertySize;

/**
 * Static helpers reading common properties of comparison sources.
 */
public final class ComparisonSourceUtilities {

    private ComparisonSourceUtilities() {
    }

    public static String getName(ComparisonSource source) {
        return source.getPropertyValue(CSPropertyName.getInstance());
    }

    public static long getSize(ComparisonSource source) {
        return CSPropertySize.sizeOf(source);
    }

    /**
     * A folder is a source whose entries can be listed.
     */
    public static boolean isFolder(ComparisonSource source) {
        return source.hasProperty(CSPropertyComparisonCollection.getInstance());
    }

    /**
     * @return the short title if the source has one, else its name
     */
    public static String getSuitableShortTitle(ComparisonSource source) {
        CSPropertyShortTitle shortTitle = CSPropertyShortTitle.getInstance();
        return source.hasProperty(shortTitle) ? source.getPropertyValue(shortTitle) : getName(source);
    }
}
