package com.mathworks.comparisons.register.type;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.concr.BinaryComparison;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.param.parameter.CParameterDetailedBinaryComparison;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.datatype.CDataTypeBinary;
import com.mathworks.comparisons.register.impl.ComparisonTypeImpl;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.Map;

/**
 * Byte-by-byte comparison of two files. It matches no source by itself: the register falls back to
 * it for any file no other type suits, and offers it with the types whose data type descends from
 * the binary data type.
 */
public class ComparisonTypeBinary extends ComparisonTypeImpl {

    public ComparisonTypeBinary() {
        super(ResourceManager.getString("comparisondescription.binary"), CDataTypeBinary.getInstance());
        // The engine's binary report needs the detailed flag; callers may override it.
        setDefaultParameter(CParameterDetailedBinaryComparison.getInstance(), Boolean.FALSE);
    }

    @Override
    public boolean checkDeterminantValues(final Map<ComparisonTypeDeterminant, Object> values) {
        return false;
    }

    @Override
    protected SwingDTClientPlugin createConcreteComparison(final ComparisonData comparisonData) {
        return new BinaryComparison(comparisonData);
    }
}
