/*
 * Combines one list comparison type with a per-source map of the types that prepare each source.
 * Description, data type, determinants, features and toString all delegate to the list type. The
 * register builds one of these only when exactly two sources each have a list-capable type that is
 * not already among the common candidates. createComparison first prepares every source with its
 * own mapped type, then passes the data to the list type.
 */
package com.mathworks.comparisons.register.impl;

import com.mathworks.comparisons.compare.SettableComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class ComparisonTypeListWrapper implements ComparisonType {
    /**
     * Holds a shallow copy of the caller's map, so later changes to that map do not reach this
     * wrapper.
     */
    private final Map<ComparisonSource, ComparisonType> fSourceTypeMap;
    private final ComparisonType fListType;

    public ComparisonTypeListWrapper(final Map<ComparisonSource, ComparisonType> sourceTypeMap,
                                     final ComparisonType listType) {
        Validate.notNull(sourceTypeMap);
        Validate.notNull(listType);
        // Every entry is checked before the copy is made, so a rejected map leaves no wrapper
        // behind.
        checkValidityOfMapEntries(sourceTypeMap);

        fSourceTypeMap = new HashMap<>(sourceTypeMap);
        fListType = listType;
    }

    private static void checkValidityOfMapEntries(final Map<ComparisonSource, ComparisonType> map) {
        for (Map.Entry<ComparisonSource, ComparisonType> entry : map.entrySet()) {
            final ComparisonSource source = entry.getKey();
            if (source == null) {
                throw new IllegalArgumentException("Comparison source cannot be null");
            }

            final ComparisonType type = entry.getValue();
            if (type == null) {
                throw new IllegalArgumentException("Comparison type cannot be null");
            }
            // The per-source types must allow list comparison. The register picks them with
            // getFirstListComparisonType, which returns null when none fits; the null check above
            // rejects that case.
            if (!type.hasFeature(ComparisonTypeFeature.ISLISTCOMPARISON)) {
                throw new IllegalArgumentException("Comparison type must have list comparison feature");
            }
        }
    }

    @Override
    public String toString() {
        return fListType.toString();
    }

    @Override
    public String getDescription() {
        return fListType.getDescription();
    }

    @Override
    public ComparisonDataType getDataType() {
        return fListType.getDataType();
    }

    @Override
    public Collection<ComparisonTypeDeterminant> getDeterminants() {
        return fListType.getDeterminants();
    }

    @Override
    public boolean checkDeterminantValues(Map<ComparisonTypeDeterminant, Object> determinantAnalysisResults) {
        return fListType.checkDeterminantValues(determinantAnalysisResults);
    }

    @Override
    public boolean hasFeature(final ComparisonTypeFeature feature) {
        return fListType.hasFeature(feature);
    }

    @Override
    public SwingDTClientPlugin createComparison(final SettableComparisonData comparisonData) {
        final List<ComparisonSource> comparisonSources = new ArrayList<>();
        for (final ComparisonSource source : comparisonData.getComparisonSources()) {
            // Each source in the data must be a key of the map, and its type must be a
            // ComparisonTypeImpl, or this line throws. The cast gives access to the protected
            // prepareForComparison, which this same-package class can call.
            final ComparisonTypeImpl type = (ComparisonTypeImpl) fSourceTypeMap.get(source);
            comparisonSources.add(type.prepareForComparison(source));
        }

        // The prepared sources replace the originals before delegating, so the list type works on
        // the prepared ones.
        comparisonData.setComparisonSources(comparisonSources);
        return fListType.createComparison(comparisonData);
    }

    @Override
    public <T> T getPlugin(Class<T> pluginType) {
        // This does not delegate to the list type, so the wrapper never offers a specialized
        // plugin.
        return null;
    }
}
