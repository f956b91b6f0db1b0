/*
 * Static checks that classify a ComparisonType by matching its data type's name exactly against
 * fixed strings. The register in ComparisonTypeRegisterImpl uses these checks to drop or reorder
 * candidate types. A name matches only one check, so each type answers true to at most one of
 * them.
 */
package com.mathworks.comparisons.register;

public class ComparisonTypeUtils {
    
    private ComparisonTypeUtils() {
    }
    
    public static boolean isBasicXMLComparisonType(final ComparisonType aComparisonType) {
        return isTypeByName(aComparisonType, "XML");
    }

    public static boolean isTextComparisonType(final ComparisonType aComparisonType) {
        return isTypeByName(aComparisonType, "Text");
    }

    public static boolean isNewMLXComparisonType(final ComparisonType aComparisonType) {
        return isTypeByName(aComparisonType, "MLX");
    }

    public static boolean isOldMLXComparisonType(final ComparisonType aComparisonType) {
        return isTypeByName(aComparisonType, "OpcPackage");
    }

    public static boolean isMDLComparisonType(final ComparisonType aComparisonType) {
        return isTypeByName(aComparisonType, "MDL");
    }

    public static boolean isSLXComparisonType(final ComparisonType aComparisonType) {
        return isTypeByName(aComparisonType, "SLX");
    }

    /**
     * The literal's equals does the test, so a null data type name gives false. A null type, or a
     * null from getDataType(), throws NullPointerException. The match is case-sensitive: "xml" is
     * not "XML".
     */
    private static boolean isTypeByName(final ComparisonType aComparisonType, final String aStrName) {
        return aStrName.equals(aComparisonType.getDataType().getName());
    }
}
