package com.mathworks.comparisons.treeapi.main;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * The {@code ComparisonDataBuilder} allows clients
 * to be very explicit on the values they want to set.
 */
public interface ComparisonDataBuilder {
    /**
     * Each setter returns the builder, so calls can be chained before build.
     */
    ComparisonDataBuilder setSource(ComparisonSide side, Source source);

    ComparisonDataBuilder setParameter(ComparisonParameter parameter, Object value);

    ComparisonDataBuilder setType(ComparisonDataType dataType);

    ComparisonData build();
}
