/*
 * A comparison type that holds only a data type name and a description. It has no determinants,
 * accepts any determinant values, and cannot build a comparison or plugin: both of those methods
 * always throw IllegalStateException. toString returns the description.
 */
package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.compare.SettableComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class MATLABOnlyComparisonType implements ComparisonType {

    private final ComparisonDataType fDataType;
    private final String fDescription;

    public MATLABOnlyComparisonType(String dataTypeName,
                                    String description) {
        fDescription = description;
        // The data type is built with a null second argument; the override only delegates to the
        // superclass.
        fDataType = new ComparisonDataType(dataTypeName, null) {
            public ComparisonDataType getParentDataType() {
                return super.getParentDataType();
            }
        };
    }

    @Override
    public String getDescription() {
        return fDescription;
    }

    @Override
    public ComparisonDataType getDataType() {
        return fDataType;
    }

    @Override
    public Collection<ComparisonTypeDeterminant> getDeterminants() {
        return Collections.emptyList();
    }

    @Override
    public boolean checkDeterminantValues(Map<ComparisonTypeDeterminant, Object> determinantValues) {
        // With no determinants, every map of values is accepted.
        return true;
    }

    @Override
    public boolean hasFeature(ComparisonTypeFeature feature) {
        // Only a data type named "Folder" reports the list comparison feature; every other name
        // and feature gives false.
        return "Folder".equals(fDataType.getName()) && feature.equals(ComparisonTypeFeature.ISLISTCOMPARISON);
    }

    @Override
    public SwingDTClientPlugin createComparison(SettableComparisonData data) {
        throw new IllegalStateException();
    }

    @Override
    public <T> T getPlugin(Class<T> aClass) {
        throw new IllegalStateException();
    }

    @Override
    public String toString() {
        return fDescription;
    }
}
