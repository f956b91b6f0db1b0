package com.mathworks.comparisons.combined;

import com.mathworks.comparisons.combined.plugins.CombinedEditsViewPlugin;
import com.mathworks.comparisons.combined.plugins.CombinedJsonSubViewFactory;
import com.mathworks.comparisons.combined.plugins.filter.CombinedComparisonFilterPlugin;
import com.mathworks.comparisons.combined.plugins.find.CombinedFindPlugin;
import com.mathworks.comparisons.combined.plugins.merge.CombinedMergePlugin;
import com.mathworks.comparisons.combined.plugins.merge.filter.CombinedMergeFilterPlugin;
import com.mathworks.comparisons.combined.plugins.two.difference.CombinedDifferenceMetricsPlugin;
import com.mathworks.comparisons.combined.plugins.views.tree.CombinedDiffTreeSubUIPlugin;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.SettableComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * <p>
 * ComparisonType for combined comparisons. It acts as an adapter for an existing collection
 * of comparison types of arbitrary size.
 * The combined comparison type supports differencing, merging, filtering, and merge filtering
 * plugins as well (as a find plugin) as special plugins that are specific to combined comparison type. 
 * The plugins are created once, when the type is constructed.
 * </p>
 *
 */
public class ComparisonTypeCombined implements ComparisonType {
    private final Collection<?> fSupportedPlugins;
    private final List<ComparisonType> fComparisonTypes;
    private final CombinedDataType fCombinedDataType;

    private static final String DESCRIPTION = "Combined Comparison";

    public ComparisonTypeCombined(List<ComparisonType> comparisonTypes) {
        // Stored without copying. equals compares this list element by element, in order.
        fComparisonTypes = comparisonTypes;
        // One data type per component type, kept in the same order.
        fCombinedDataType = new CombinedDataType(getDataTypes(comparisonTypes));
        // Each instance builds its own plugin objects, so two equal types hold distinct plugins.
        fSupportedPlugins = getSupportedPlugins();
    }


    /**
     * Component types follow the order of the comparisons. The list is freshly collected, so the
     * constructor's uncopied reference is not shared with the caller.
     */
    public static ComparisonTypeCombined createCombinedType(List<? extends Comparison<?>> comparisons) {
        return new ComparisonTypeCombined(comparisons.stream()
                                                     .map(Comparison::getType)
                                                     .collect(Collectors.toList()));
    }

    /**
     * Returns the data types of the given comparison types
     * @param comparisonTypes List of comparison types
     * @return Returns the data type of each of the given comparison types
     */
    private List<ComparisonDataType> getDataTypes(List<ComparisonType> comparisonTypes) {
        return comparisonTypes.stream().map(ComparisonType::getDataType).collect(Collectors.toList());
    }

    /**
     * Returns the list of plugins supported for the CombinedComparisonType. 
     * @return Returns the list of plugins supported for the CombinedComparisonType
     */
    private Collection<? super Object> getSupportedPlugins() {
        // Order matters: getPlugin returns the first instance of the requested type, so a plugin
        // listed earlier wins when several match. The capacity equals the eight plugins added.
        Collection<? super Object> supportedPlugins = new ArrayList<>(8);
        supportedPlugins.add(new CombinedDiffTreeSubUIPlugin());
        supportedPlugins.add(new CombinedDifferenceMetricsPlugin());
        supportedPlugins.add(new CombinedMergePlugin());
        supportedPlugins.add(new CombinedComparisonFilterPlugin());
        supportedPlugins.add(new CombinedMergeFilterPlugin());
        supportedPlugins.add(new CombinedFindPlugin());
        supportedPlugins.add(new CombinedJsonSubViewFactory());
        supportedPlugins.add(new CombinedEditsViewPlugin<>());
        // Never modified after construction; getPlugin only iterates it.
        return Collections.synchronizedCollection(supportedPlugins);
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public ComparisonDataType getDataType() {
        return fCombinedDataType;
    }

    @Override
    public Collection<ComparisonTypeDeterminant> getDeterminants() {
        // With no determinants, and both checks below always returning false, this type reports no
        // match for any values or features.
        return Collections.emptyList();
    }

    @Override
    public boolean checkDeterminantValues(Map<ComparisonTypeDeterminant, Object> values) {
        return false;
    }

    @Override
    public boolean hasFeature(ComparisonTypeFeature feature) {
        return false;
    }
    /**
     * createComparison is not supported for the CombinedComparisonType
     * @param comparisonData Settable ComparisonData type
     * @return Throws UnsupportedOperationException
     */
    @Override
    public SwingDTClientPlugin createComparison(SettableComparisonData comparisonData) {
        throw new UnsupportedOperationException("Unable to create Swing DTClientPlugin");
    }
    /**
     * Returns the first supported plugin that is an instance of the given type.
     * @param pluginType Class Type
     * @param <T> PluginClass
     * @return Returns the CombinedComparisonType Plugin, or {@code null} if none matches
     */
    @Override
    public <T> T getPlugin(Class<T> pluginType) {
        for (Object supportedPlugin : fSupportedPlugins) {
            if (pluginType.isInstance(supportedPlugin)) {
                // Unchecked cast, backed by the isInstance test above.
                return (T) supportedPlugin;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparisonTypeCombined that = (ComparisonTypeCombined) o;

        // Equal only when both hold equal type lists in the same order.
        return new EqualsBuilder()
                .append(fComparisonTypes,
                        that.fComparisonTypes)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // This hashes the data type, while equals compares the type lists. Equal objects must hash
        // alike, so change both together.
        return new HashCodeBuilder(17, 37)
                .append(fCombinedDataType)
                .toHashCode();
    }
}
