/*
 * Holds a set of accepted file extensions and tests determinant values against it. Extensions are
 * stored and compared lower-cased in the English locale with one leading period removed, so "M",
 * ".m" and ".M" all match the stored "m".
 */
package com.mathworks.comparisons.register.check;

import com.mathworks.comparisons.register.ComparisonTypeDeterminantValueChecker;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantFileExtension;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CTDValueCheckerFileExtension implements ComparisonTypeDeterminantValueChecker<CTypeDeterminantFileExtension> {
    private final Set<String> mExtensions = new HashSet<String>();

    public CTDValueCheckerFileExtension() {

    }

    public CTDValueCheckerFileExtension(String[] extensions) {
        if (extensions != null) {
            for(String extension : extensions) {
                addExtension(extension);
            }
        }
    }

    @Override
    public boolean checkValue(CTypeDeterminantFileExtension determinant, Object aValue) {
        // aValue must be a non-null String, since it is cast and lower-cased below.
        assert (determinant.isValueType(aValue.getClass())) : "aValue should be of type java.lang.String";
        String value = ((String)aValue).toLowerCase(Locale.ENGLISH);
        if (value.startsWith(".")) {
            value = value.substring(1);
        }
        return mExtensions.contains(value);
    }

    /**
     * Only one leading period is stripped, so "..m" is stored as ".m" and matches only ".m" or
     * "..m".
     */
    public void addExtension(String extension) {
        if (extension.startsWith(".")) {
            mExtensions.add(extension.substring(1).toLowerCase(Locale.ENGLISH));
        } else {
            mExtensions.add(extension.toLowerCase(Locale.ENGLISH));
        }
    }

}
