package com.mathworks.comparisons.register;

import com.mathworks.comparisons.source.ComparisonSource;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Holds the registered ComparisonTypes and chooses among them for a set of sources.
 */
public interface ComparisonTypeRegister {

    /**
     * Registers a ComparisonType; its data type name must not be registered yet.
     */
    void register(ComparisonType aComparisonType);

    Collection<String> getDataTypeNames();

    boolean hasDataTypeName(String aTypeName);

    String getDescriptionByDataTypeName(String aDataTypeName);

    /**
     * @return the most suitable ComparisonType of the given data type name for the sources
     */
    ComparisonType getByDataTypeName(Collection<ComparisonSource> aComparisonSources,
                                     Set<ComparisonTypeFeature> aRequiredFeatures,
                                     String aDataTypeName);

    /**
     * @return the most suitable ComparisonType for the sources, or null if none fits
     */
    ComparisonType getMostSuitableComparisonType(Collection<ComparisonSource> aComparisonSources,
                                                 Set<ComparisonTypeFeature> aRequiredFeatures);

    /**
     * @return the ComparisonTypes that fit the sources, in order of decreasing suitability
     */
    List<ComparisonType> getCompatibleComparisonTypes(Collection<ComparisonSource> aComparisonSources,
                                                      Set<ComparisonTypeFeature> aRequiredFeatures);
}
