/*
 * Holds a data type's description, icon and the classes of its per-type policies, and builds a
 * fresh policy instance from a class each time a create method is called. Construction checks that
 * the data type, description, icon and the list-model, string-conversion and valid-source policy
 * classes are non-null; the drop-policy and browse-action classes may be null, and their create
 * methods then return null. convertToComparisonSource first checks the object's runtime class
 * against the data type's applicable type and only then delegates to a newly built valid-source
 * policy. Every policy class must have a public no-argument constructor, since instances are made
 * reflectively.
 */
package com.mathworks.comparisons.selection.impl;

import com.mathworks.comparisons.selection.BrowseAction;
import com.mathworks.comparisons.selection.DropPolicy;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.ListModelPolicy;
import com.mathworks.comparisons.selection.SelectionDataType;
import com.mathworks.comparisons.selection.SelectionPolicies;
import com.mathworks.comparisons.selection.StringConversionPolicy;
import com.mathworks.comparisons.selection.ValidSourceSelectionPolicy;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ResourceManager;

import javax.swing.Icon;

import org.apache.commons.lang.Validate;

/**
 * A basic implementation of the {@link SelectionPolicies} interface that can be
 * policy-injected.
 */
public abstract class SelectionPoliciesImpl<T> implements SelectionPolicies<T> {
    private final SelectionDataType<T> fSelectionDataType;
    private final String fDescription;
    private final Icon fIcon;
    private final Class<? extends ListModelPolicy<T>> fListModelPolicyClass;
    private final Class<? extends StringConversionPolicy<T>> fStringConversionPolicyClass;
    private final Class<? extends ValidSourceSelectionPolicy<T>> fValidSourceSelectionPolicyClass;
    private final Class<? extends DropPolicy<T>> fDropPolicyClass;
    
    /**
     * May be null, like fDropPolicyClass; neither is validated, and createBrowseAction then
     * returns null.
     */
    private final Class<? extends BrowseAction<T>> fBrowseActionClass;

    protected SelectionPoliciesImpl(SelectionDataType<T> aSelectionDateType,
                                 String aDescription,
                                 Icon aIcon,
                                 Class<? extends ListModelPolicy<T>> aListModelPolicyClass,
                                 Class<? extends StringConversionPolicy<T>> aStringConversionPolicyClass,
                                 Class<? extends ValidSourceSelectionPolicy<T>> aValidSourceSelectionPolicyClass,
                                 Class<? extends DropPolicy<T>> aDropPolicyClass,
                                 Class<? extends BrowseAction<T>> aBrowseActionClass)
    {
        // Only these six are checked, so a null here fails at construction rather than at first
        // use.
        Validate.notNull(aSelectionDateType);
        Validate.notNull(aDescription);
        Validate.notNull(aIcon);
        Validate.notNull(aListModelPolicyClass);
        Validate.notNull(aStringConversionPolicyClass);
        Validate.notNull(aValidSourceSelectionPolicyClass);
        
        fSelectionDataType = aSelectionDateType;
        fDescription = aDescription;
        fIcon = aIcon;
        fListModelPolicyClass = aListModelPolicyClass;
        fStringConversionPolicyClass = aStringConversionPolicyClass;
        fValidSourceSelectionPolicyClass = aValidSourceSelectionPolicyClass;
        fDropPolicyClass = aDropPolicyClass;
        fBrowseActionClass = aBrowseActionClass;
    }
    

    @Override
    public SelectionDataType<T> getSelectionDataType() {
        return fSelectionDataType;
    }

    @Override
    public String getDescription() {
        return fDescription;
    }

    @Override
    public Icon getIcon() {
        return fIcon;
    }

    @Override
    public ListModelPolicy<T> createListModelPolicy() {
        // Each call builds a new instance through create, so no policy object is shared between
        // callers; the unchecked cast relies on the constructor's typed class parameters.
        return (ListModelPolicy<T>) create(fListModelPolicyClass);
    }

    @Override
    public StringConversionPolicy<T> createStringConversionPolicy() {
        return (StringConversionPolicy<T>) create(fStringConversionPolicyClass);
    }

    @Override
    public DropPolicy<T> createDropPolicy() {
        return fDropPolicyClass != null ? (DropPolicy<T>) create(fDropPolicyClass) : null;
    }


    @Override
    public BrowseAction<T> createBrowseAction() {
        return fBrowseActionClass != null ? (BrowseAction<T>) create(fBrowseActionClass) : null;
    }

    
    @Override
    public ComparisonSource convertToComparisonSource(T aObject) throws InvalidConversionException {
        // A null object yields a null source, without a type check or a policy instance.
        if (aObject != null) {
            Class<?> objectClass = fSelectionDataType.getApplicableType();
            Class<?> sourceClass = aObject.getClass();
            
            // Example: with applicable type File, any File or File subclass passes; a String
            // throws InvalidConversionException naming java.lang.String and java.io.File.
            if (objectClass.isAssignableFrom(sourceClass)) {
                ValidSourceSelectionPolicy<T> vssp = (ValidSourceSelectionPolicy<T>) create(fValidSourceSelectionPolicyClass);
                return vssp.convertToComparisonSource(aObject);
            } else {
                throw new InvalidConversionException(aObject, ResourceManager.format("exception.incompatibleclasses", sourceClass.getName(), objectClass.getName()));
            }
        }
        return null;
    }

    
    /**
     * Requires a public no-argument constructor; a missing one, or any exception the constructor
     * throws, comes out as an unchecked IllegalStateException carrying the cause.
     */
    private static Object create(Class<?> clazz) {
        try {
            return clazz.getConstructor().newInstance();
            
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }        
    }
}
