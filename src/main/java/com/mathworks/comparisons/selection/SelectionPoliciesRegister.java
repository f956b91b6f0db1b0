package com.mathworks.comparisons.selection;

import com.mathworks.comparisons.source.ComparisonSource;

import java.util.Collection;

/**
 * Holds the SelectionPolicies for each selectable data type, reachable by data type name or by
 * class. Selected objects are converted into ComparisonSources through them.
 */
public interface SelectionPoliciesRegister {
    
    /**
     * Registers a set of SelectionPolicies for a data type handled in
     * this application.
     *
     * @param aPolicies SelectionPolicies
     */
    public void register(SelectionPolicies<?> aPolicies);
    
    /**
     * Looks up a SelectionPolicies for a given data type.
     *
     * @param selectedDataType A String representing the name of the data type for which the SelectionPolicies should be found
     * @return the SelectionPolicies registered for that data type
     */
    public SelectionPolicies<?> getPolicies(String selectedDataType);
    
    /**
     * Finds the SelectionPolicies whose data type applies to the given class, as an alternative to
     * lookup by the data type's name.
     */
    public SelectionPolicies<?> getPolicies(Class<?> type);


    /**
     * Returns a list of the SelectionPolicies for general data type handled in
     * this application.
     *
     * @return A List of SelectionPolicies, in the order in which they were registered.
     */
    public Collection<SelectionPolicies<?>> getAllPolicies();

    /**
     * Converts a given object into a ComparisonSource, based on a SelectionDataType
     * representing the type of the object and provided that the appropriate SelectionPolicy
     * has been registered for that SelectionDataType.
     * 
     * @param <T> The type of the object to be converted
     * @param aDataType the data type of which 'aSource' is an instance
     * @param aSource the source of data that is to be converted
     * @return the ComparisonSource corresponding to the input data
     */
    public <T> ComparisonSource convertToComparisonSource(SelectionDataType<T> aDataType, T aSource) throws InvalidConversionException;
}
