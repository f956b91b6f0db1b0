/*
 * Describes a text comparison type that is identified by its data type. Equality and the hash code
 * depend only on the concrete class and the data type, so two instances that hold different plugin
 * collections still compare equal. It reports no determinants and no features, and it throws
 * instead of creating a Swing comparison. Plugin lookup scans the supplied collection and returns
 * the first object that is an instance of the requested class.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.compare.SettableComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class BaseTreeTextComparisonType implements ComparisonType {
    private final TreeTextDataType fDataType;
    /** Objects offered through getPlugin */
    private final Collection<?> fSupportedPlugins;

    public BaseTreeTextComparisonType(TreeTextDataType type, Collection<?> supportedPlugins) {
        fDataType = type;
        // Stored without copying, so later changes to the caller's collection are seen by
        // getPlugin. A null collection makes getPlugin throw NullPointerException.
        fSupportedPlugins = supportedPlugins;
    }

    @Override
    public String getDescription() {
        return ResourceManager.getString("comparisondescription.text");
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
    public boolean checkDeterminantValues(Map<ComparisonTypeDeterminant, Object> values) {
        // Returns false for every map, matching the empty determinant list, so no set of
        // determinant values is accepted.
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null || getClass() != other.getClass()) {
            return false;
        }

        BaseTreeTextComparisonType that = (BaseTreeTextComparisonType)other;
        return new EqualsBuilder().
                append(this.fDataType, that.fDataType).
                isEquals();
    }

    @Override
    public int hashCode() {
        // 17 is the seed and 37 the multiplier. Only fDataType is appended, which keeps hashCode
        // consistent with equals.
        return new HashCodeBuilder(17, 37).
                append(fDataType).
                toHashCode();
    }

    @Override
    public boolean hasFeature(ComparisonTypeFeature feature) {
        return false;
    }

    @Override
    public SwingDTClientPlugin createComparison(SettableComparisonData data) {
        throw new UnsupportedOperationException("Unable to create a SwingDTClientPlugin");
    }

    @Override
    public <T> T getPlugin(Class<T> aClass) {
        for (Object supportedPlugin : fSupportedPlugins) {
            // The first instance in iteration order wins. For example, if the collection holds a
            // String and then an Integer, asking for Object.class returns the String. When nothing
            // matches, the method returns null.
            if (aClass.isInstance(supportedPlugin)) {
                //noinspection unchecked
                return (T)supportedPlugin;
            }
        }
        return null;
    }
}
