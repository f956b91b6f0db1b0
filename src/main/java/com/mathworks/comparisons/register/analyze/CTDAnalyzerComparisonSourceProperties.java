package com.mathworks.comparisons.register.analyze;

import com.mathworks.comparisons.register.ComparisonTypeDeterminantAnalyzer;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceType;
import com.mathworks.comparisons.util.Preconditions;

/**
 * Utility class that can analyze a ComparisonSource for features.
 * Analysis includes reading of a ComparisonsSource fileextension and other meta-data associated with ComparisonsSource.
 */
public class CTDAnalyzerComparisonSourceProperties<T extends ComparisonSourceType> implements ComparisonTypeDeterminantAnalyzer<Boolean> {

    /*
     * The type of ComparisonSource.
     */
    private final T mComparisonSourceType;

    /**
     * Construct and initialize a new CTDAnalyzerComparisonSourceProperties
     * @param aType The type of ComparisonSource that this analyzer is for
     */
    public CTDAnalyzerComparisonSourceProperties(final T aType) {
        // The source type is required because getValue reads its properties on every call.
        mComparisonSourceType = Preconditions.checkNotNull("aType", aType);
    }

    /**
     * Can examine a ComparisonSource to see if is the same type as the ComparisonSourceType of this analyzer.
     * @param aSource The ComparisonSource that is being examined.
     * @return True if the source is the same type as this analyzers type, otherwise False.
     */
    public Boolean getValue(final ComparisonSource aSource) {
        // A source matches when it carries every property of this analyzer's source type. The
        // answer is boxed so it can be stored in a determinant value map.
        return aSource.hasProperties(mComparisonSourceType.getProperties());
    }
}
