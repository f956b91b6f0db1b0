package com.mathworks.comparisons.register;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.AbstractProperty;
import com.mathworks.comparisons.util.Preconditions;

/**
 * A class which encapsulates a determinant.  A determinant is a feature of a
 * ComparisonSource which can be used for the categorisation of comparison files.
 */
public abstract class ComparisonTypeDeterminant<T> extends AbstractProperty implements ComparisonTypeDeterminantAnalyzer<T> {

    /*
     * The CTD analyzer for this object.
     */
    private final ComparisonTypeDeterminantAnalyzer<T> mTypeDeterminantAnalyzer;

    /**
     * Constructor
     * @param aDescription A description of the new determinant
     * @param aType The class type of the the value of this determinant when it is evaluated
     * @param aAnalyzer An analyzer which can provide the value of the determinant from a ComparisonSource
     */
    protected ComparisonTypeDeterminant(final String aDescription,
                                        final Class<?> aType,
                                        final ComparisonTypeDeterminantAnalyzer<T> aAnalyzer) {
        super(aDescription, aType);
        // The analyzer is checked once here so that getValue can delegate to it on every call
        // without its own null check.
        mTypeDeterminantAnalyzer = Preconditions.checkNotNull("aAnalyzer", aAnalyzer);
    }

    /**
     * Evaluates this determinant for a source
     * @param aSource A ComparisonSource from which to obtain the value of this determinant
     * @return The value of this determinant
     */
    public T getValue(final ComparisonSource aSource) {
        // Nothing is cached: each call runs the analyzer on the source again, so the cost and
        // result depend entirely on the analyzer.
        return mTypeDeterminantAnalyzer.getValue(aSource);
    }
}
