package com.mathworks.comparisons.register.impl;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.SettableComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents the type of a comparison source.
 */
public abstract class ComparisonTypeImpl implements ComparisonType {

    /*
     * A description of this type.
     */
    private final String fDescription;

    /*
     * The data type this type is associated with.
     */
    private final ComparisonDataType fDataType;

    /*
     * The determinants associated with this type.
     */
    private final Collection<ComparisonTypeDeterminant> fDeterminants = new HashSet<ComparisonTypeDeterminant>();

    /*
     * The set of features associated with this type.
     */
    private final Set<ComparisonTypeFeature> fFeatures = EnumSet.noneOf(ComparisonTypeFeature.class);

    /*
     * The default parameters
     */
    private final ComparisonParameterSet fDefaultParameters = new ComparisonParameterSetImpl();

    /**
     * Constructor
     * @param aDescription A description
     * @param aDataType    An associated ComparisonDataType
     */
    protected ComparisonTypeImpl(final String aDescription,
                                 final ComparisonDataType aDataType) {
        // Description and data type are stored as given. Subclasses add determinants, features and
        // default parameters after this through the protected adders.
        super();
        fDescription = aDescription;
        fDataType = aDataType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Types are shown by description wherever they are printed or listed.
        return getDescription();
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return fDescription;
    }

    /**
     * {@inheritDoc}
     */
    public ComparisonDataType getDataType() {
        return fDataType;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<ComparisonTypeDeterminant> getDeterminants() {
        // Callers get a read-only view. Determinants added later through addDeterminant still show
        // up in it.
        return Collections.unmodifiableCollection(fDeterminants);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasFeature(final ComparisonTypeFeature aFeature) {
        return fFeatures.contains(aFeature);
    }

    /**
     * Method to be overridden if this ComparisonSource requires preparation work. The default is for no preparation
     * to be required.
     * @param aSource The source to be prepared
     * @return The prepared source
     */
    protected ComparisonSource prepareForComparison(final ComparisonSource aSource) {
        return aSource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SwingDTClientPlugin createComparison(final SettableComparisonData aComparisonData) {
        // Prepare the sources
        final List<ComparisonSource> preparedComparisonSources = new ArrayList<ComparisonSource>();
        // Sources are prepared in their original order, and the whole list is replaced. This lets
        // an override return a different source object than the one it was given.
        for (final ComparisonSource source : aComparisonData.getComparisonSources()) {
            preparedComparisonSources.add(prepareForComparison(source));
        }
        aComparisonData.setComparisonSources(preparedComparisonSources);
        // Get the parameters ready for use
        prepareForComparison(aComparisonData.getComparisonParameters());
        // Ask derived class to prepare its comparison
        return createConcreteComparison(aComparisonData);
    }

    /**
     * Creates the concrete comparison for the prepared comparison data
     */
    protected abstract SwingDTClientPlugin createConcreteComparison(ComparisonData aComparisonData);

    /**
     * Method to be overridden if this ComparisonType requires the parameters it will need to have
     * specialized use in its operation.
     * @param aParameters The parameters being used in this comparison
     */
    protected void prepareForComparison(final ComparisonParameterSet aParameters) {
        // Defaults only fill gaps: a parameter the caller already set keeps its value. For
        // example, a default of true for P does not override a caller's false for P.
        for (final ComparisonParameter parameter : fDefaultParameters.getParameters()) {
            if (!aParameters.hasParameter(parameter)) {
                aParameters.setValue(parameter, fDefaultParameters.getValue(parameter));
            }
        }
    }

    /**
     * Method to add a determinant associated with this ComparisonType
     */
    protected void addDeterminant(final ComparisonTypeDeterminant anAnalyzer) {
        // Kept in a hash set, so adding the same determinant twice stores it once.
        fDeterminants.add(anAnalyzer);
    }

    /**
     * Method to add a feature associated with this ComparisonType
     */
    protected void addFeature(final ComparisonTypeFeature aFeature) {
        // Backed by an EnumSet, so a repeated feature is stored once.
        fFeatures.add(aFeature);
    }

    /**
     * Method to enter the default for parameters associated with this ComparisonType
     */
    protected void setDefaultParameter(final ComparisonParameter aParameter, final Object aValue) {
        fDefaultParameters.setValue(aParameter, aValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T getPlugin(final Class<T> aPluginType) {
        // By default no specialized plugins exist; subclasses that offer one override this.
        return null;
    }
}
