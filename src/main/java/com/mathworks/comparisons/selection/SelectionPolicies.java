/*
 * Contract for one selectable data type, giving its type descriptor, description and icon,
 * factories for the policies and browse and drop actions used when selecting, and conversion of a
 * chosen object into a ComparisonSource.
 */
package com.mathworks.comparisons.selection;

import com.mathworks.comparisons.source.ComparisonSource;

import javax.swing.Icon;

public interface SelectionPolicies<T> {
        
    public SelectionDataType<T> getSelectionDataType();
    
    public String getDescription();
    
    public Icon getIcon();
    
    public ListModelPolicy<T> createListModelPolicy();
    
    public StringConversionPolicy<T> createStringConversionPolicy();
    
    public BrowseAction<T> createBrowseAction();
    
    public DropPolicy<T> createDropPolicy();
    
    public ComparisonSource convertToComparisonSource(T object) throws InvalidConversionException;  
}
