/*
 * Data type of a combined comparison: it holds each sub-comparison's data type in order, under the
 * name "Combined" with the binary base data type.
 */
package com.mathworks.comparisons.combined;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.datatype.CDataTypeBinary;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class CombinedDataType extends ComparisonDataType {
    private final List<ComparisonDataType> fDataTypes;

    public CombinedDataType(List<ComparisonDataType> aDataTypes) {
        super("Combined", CDataTypeBinary.getInstance());
        fDataTypes = aDataTypes;
    }

    /**
     * Asks each comparison for its type's data type, so a nested CombinedComparison adds a nested
     * CombinedDataType.
     */
    public static CombinedDataType createCombinedDataType(List<? extends Comparison<?>>aComparisonList) {
        List<ComparisonDataType> dataTypes = new ArrayList<ComparisonDataType>();
        for (Comparison lComparison : aComparisonList) {
            dataTypes.add(lComparison.getType().getDataType());
        }

        return new CombinedDataType(dataTypes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CombinedDataType that = (CombinedDataType) o;

        // List equality depends on order, so [A, B] and [B, A] give unequal types even with the
        // same members. The superclass equality is included too.
        return new EqualsBuilder().
                appendSuper(super.equals(o)).append(fDataTypes, that.fDataTypes).
                isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals.
        return new HashCodeBuilder(17, 37).
                appendSuper(super.hashCode()).append(fDataTypes).
                toHashCode();

    }
}
