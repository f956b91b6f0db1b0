/*
 * Matches a pair of sources that carry a data-access-function property and creates a
 * VariableComparison for them. Its only determinant is a class-level constant whose value is
 * computed by an analyzer of comparison-source properties. checkDeterminantValues accepts the
 * sources only when that value is Boolean.TRUE.
 */
package com.mathworks.comparisons.register.type;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.concr.VariableComparison;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.analyze.CTDAnalyzerComparisonSourceProperties;
import com.mathworks.comparisons.register.datatype.CDataTypeVariable;
import com.mathworks.comparisons.register.impl.ComparisonTypeImpl;
import com.mathworks.comparisons.source.impl.ComparisonSourceTypeImpl;
import com.mathworks.comparisons.source.property.CSPropertyDataAccessFcn;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.Map;

/**
 * Comparison of two variables of the host's workspace, given as sources that name the function
 * through which the engine reads each value.
 */
public class ComparisonTypeVariable extends ComparisonTypeImpl {

    /**
     * One instance is shared by all ComparisonTypeVariable objects, so the same key is used when
     * registering the determinant and when reading its computed value; the empty braces make it an
     * anonymous subclass.
     */
    private static final ComparisonTypeDeterminant<Boolean> HAS_DATA_ACCESS_FCN = new ComparisonTypeDeterminant<Boolean>(
            "CSPropertyDataAccessFcn", Boolean.class,
            new CTDAnalyzerComparisonSourceProperties<>(new ComparisonSourceTypeImpl(CSPropertyDataAccessFcn.getInstance()))) {
    };

    public ComparisonTypeVariable() {
        super(ResourceManager.getString("comparisondescription.variable"), CDataTypeVariable.getInstance());
        addDeterminant(HAS_DATA_ACCESS_FCN);
    }

    @Override
    public boolean checkDeterminantValues(final Map<ComparisonTypeDeterminant, Object> values) {
        // A null or FALSE value for the determinant rejects the sources.
        return Boolean.TRUE.equals(values.get(HAS_DATA_ACCESS_FCN));
    }

    @Override
    protected SwingDTClientPlugin createConcreteComparison(final ComparisonData comparisonData) {
        return new VariableComparison(comparisonData);
    }
}
