/*
 * Describes the type of a combined comparison. It has a fixed description, the CombinedDataType
 * built from the sub-comparisons, and a fixed set of six plugins looked up by class. It reports no
 * determinants and no features, and it refuses to create a Swing client. Equality and hash code
 * depend only on the data type, so two instances built from the same sub-comparison data types are
 * interchangeable as map or set keys.
 */
package com.mathworks.comparisons.combined;

import com.mathworks.comparisons.combined.plugins.filter.CombinedComparisonFilterPlugin;
import com.mathworks.comparisons.combined.plugins.find.CombinedFindPlugin;
import com.mathworks.comparisons.combined.plugins.merge.CombinedMergePlugin;
import com.mathworks.comparisons.combined.plugins.merge.filter.CombinedMergeFilterPlugin;
import com.mathworks.comparisons.combined.plugins.two.difference.CombinedDifferenceMetricsPlugin;
import com.mathworks.comparisons.combined.plugins.views.tree.CombinedDiffTreeSubUIPlugin;
import com.mathworks.comparisons.compare.SettableComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ComparisonTypeCombined implements ComparisonType {
    private final Collection<?> fSupportedPlugins;
    private final CombinedDataType fCombinedDataType;

    private static final String DESCRIPTION = "Combined Comparison";

    public ComparisonTypeCombined(CombinedDataType aDataType) {
        fCombinedDataType = aDataType;
        // Each instance builds its own plugin objects, so no plugin is shared between type
        // instances.
        fSupportedPlugins = getSupportedPlugins();
    }

    /**
     * Order matters, because getPlugin returns the first plugin that is an instance of the
     * requested class.
     */
    private Collection<? super Object> getSupportedPlugins() {
        Collection<Object> supportedPlugins = new ArrayList<Object>(6);
        supportedPlugins.add(new CombinedDiffTreeSubUIPlugin());
        supportedPlugins.add(new CombinedDifferenceMetricsPlugin());
        supportedPlugins.add(new CombinedMergePlugin());
        supportedPlugins.add(new CombinedComparisonFilterPlugin());
        supportedPlugins.add(new CombinedMergeFilterPlugin());
        supportedPlugins.add(new CombinedFindPlugin());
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
        return Collections.emptyList();
    }

    @Override
    public boolean checkDeterminantValues(Map<ComparisonTypeDeterminant, Object> determinantValues) {
        // Always false, so no set of determinant values matches this type.
        return false;
    }

    @Override
    public boolean hasFeature(ComparisonTypeFeature aFeature) {
        return false;
    }

    @Override
    public SwingDTClientPlugin createComparison(SettableComparisonData aOldComparison) {
        throw new UnsupportedOperationException("Unable to create Swing DTClientPlugin");
    }

    @Override
    public <T> T getPlugin(final Class<T> aPluginClass) {
        // Scans in insertion order and returns null when nothing matches. Passing Object.class,
        // for example, returns the CombinedDiffTreeSubUIPlugin, the first entry.
        for (Object plugin : fSupportedPlugins) {
            if (aPluginClass.isInstance(plugin)) {
                return (T) plugin;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparisonTypeCombined that = (ComparisonTypeCombined) o;

        // Plugins are not compared, because every instance creates the same six kinds; only the
        // data type list tells instances apart.
        return new EqualsBuilder().
                append(fCombinedDataType, that.fCombinedDataType).
                isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal objects get equal hash codes.
        return new HashCodeBuilder(17, 37).
                append(fCombinedDataType).
                toHashCode();

    }
}
