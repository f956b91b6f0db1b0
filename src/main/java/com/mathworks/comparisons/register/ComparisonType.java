package com.mathworks.comparisons.register;

import com.mathworks.comparisons.compare.SettableComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;

import java.util.Collection;
import java.util.Map;

/**
 * Represents a data type whose instances can be compared to each other in visual differences application
 */
public interface ComparisonType {

    /**
    * Returns human-readable description of comparison type
    * @return Description text for comparison type
    */
    String getDescription();

    /**
     * Returns a reference to ComparisonDataType associated with this ComparisonType
     * @return a non-null reference to the ComparisonDataType
     */
    ComparisonDataType getDataType();

    /**
     * Returns reference to ComparisonTypeDeterminants associated with this ComparisonType
     * @return a non-null reference to the List of ComparisonTypeDeterminants
     */
    Collection<ComparisonTypeDeterminant> getDeterminants();

    /**
     * Checks if a map of determinant values is satisfied by this ComparisonType
     * @param map
     * @return true if all the ComparisonTypeDeterminants are satisfied otherwise false
     */
    boolean checkDeterminantValues(Map<ComparisonTypeDeterminant, Object> map);

    /**
     * Checks if this ComparisonType has access to a provided feature
     * @param feature
     * @return true if the feature can be made available to this ComparisonType otherwise false
     */
    boolean hasFeature(ComparisonTypeFeature feature);

    /**
     * Creates the comparison for the sources stored in the comparisonData object
     * @param comparisonData
     * @return the plugin for the created comparison
     */
    SwingDTClientPlugin createComparison(SettableComparisonData comparisonData);

    /**
     * Returns a specialized plugin associated with this comparison type, or null if
     * not found. The plugin object must pass an instanceof check against the
     * supplied pluginType argument.
     */
    <T> T getPlugin(Class<T> pluginType);
}
