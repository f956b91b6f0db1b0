package com.mathworks.comparisons.selection.impl;

import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.SelectionDataType;
import com.mathworks.comparisons.selection.SelectionPolicies;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of and organizes all of the available SelectionPolicies to make
 * them available throughout the application.
 */
public class SelectionPoliciesRegisterImpl implements SelectionPoliciesRegister {

	/**
     * Creates a new SelectionPoliciesRegisterImpl.
     */
    public static SelectionPoliciesRegister createNewRegister() {
        return new SelectionPoliciesRegisterImpl();
    }
    
    // Mappings from data type to policy.  We keep track of these to prevent
    // trying to register policies for the same data type twice.
    private final Map<String, SelectionPolicies<?>> fDataTypeNameToPolicies;
    private final Map<Class<?>, SelectionPolicies<?>> fClassTypeToPolicies;
    
    // Order in which policies were registered.
    private final List<SelectionPolicies<?>> fPoliciesInRegistrationOrder;

    /**
     * Creates a new, empty register.
     */
    public SelectionPoliciesRegisterImpl() {
        
        fDataTypeNameToPolicies = new HashMap<String, SelectionPolicies<?>>();
        fClassTypeToPolicies = new HashMap<Class<?>, SelectionPolicies<?>>();
        fPoliciesInRegistrationOrder = new ArrayList<SelectionPolicies<?>>();
    }

    /**
     * Registers a set of selection policies for use during comparisons.
     *
     * @param aPolicies the SelectionPolicies to register
     */
    @Override
    public void register(SelectionPolicies<?> aPolicies) {
        // Both the name and the class must be unused. Both checks run before any collection
        // changes, so a rejected registration leaves the register untouched.
        SelectionDataType<?> selectionDataType = aPolicies.getSelectionDataType();
        String type = selectionDataType.getName();
        Class<?> clazz = selectionDataType.getApplicableType();
        
        if (fDataTypeNameToPolicies.containsKey(type)) {
            throw new UnsupportedOperationException(ResourceManager.format("exception.toomanypolicies", "SelectionPoliciesFactory", type));
        }
        if (fClassTypeToPolicies.containsKey(clazz)) {
            throw new UnsupportedOperationException(ResourceManager.format("exception.toomanypolicies", "SelectionPoliciesFactory", clazz.getName()));
        }
        // The three collections are updated together, so each registered policy appears exactly
        // once in each.
        fDataTypeNameToPolicies.put(type, aPolicies);
        fClassTypeToPolicies.put(clazz, aPolicies);
        fPoliciesInRegistrationOrder.add(aPolicies);
    }
    
    /**
     * Looks up the SelectionPolicies based on the data type specified.
     *
     * @param aDataType A String representing the name of the data type the SelectionPolicies should be found
     * @return the SelectionPolicies registered for that data type
     */
    @Override
    public SelectionPolicies<?> getPolicies(String aDataType) {
        // An unknown name throws UnsupportedOperationException, whereas lookup by class returns
        // null.
        if (fDataTypeNameToPolicies.containsKey(aDataType)) {
            return fDataTypeNameToPolicies.get(aDataType);
        } else {
            throw new UnsupportedOperationException(ResourceManager.format("exception.unknowndatatype", aDataType));
        }
    }
    
    /**
     * An exact class match wins. Otherwise the first registered class the argument is assignable
     * to is used. HashMap key order is unspecified, so with several matching supertypes the pick
     * is arbitrary. Returns null when nothing matches.
     */
    @Override
    public SelectionPolicies<?> getPolicies(Class<?> clazz) {
        SelectionPolicies<?> policies = null;
        
        if (fClassTypeToPolicies.containsKey(clazz)) {
            policies = fClassTypeToPolicies.get(clazz);
        } else {
            for (Class<?> policiesClass : fClassTypeToPolicies.keySet()) {
                if (policiesClass.isAssignableFrom(clazz)) {
                    policies = fClassTypeToPolicies.get(policiesClass);
                    break;
                }
            }
        }

        return policies;
    }

    /**
     * Returns the SelectionPolicies in the order in which they were
     * registered.
     *
     * @return A List of SelectionPolicies.
     */
    @Override
    public Collection<SelectionPolicies<?>> getAllPolicies() {
        // Read-only view over the live list, so later registrations show through it.
        return Collections.unmodifiableCollection(fPoliciesInRegistrationOrder);
    }

    @Override
    public <T> ComparisonSource convertToComparisonSource(SelectionDataType<T> aDataType, T aSource) throws InvalidConversionException {
        String type = aDataType.getName();
        // Lookup goes by the data type's name only, so another SelectionDataType instance with the
        // same name uses the registered policies. An unknown name throws
        // InvalidConversionException.
        if (fDataTypeNameToPolicies.containsKey(type)) {
            return ((SelectionPolicies<T>) fDataTypeNameToPolicies.get(type)).convertToComparisonSource(aSource);
        } else {
            throw new InvalidConversionException(aSource, ResourceManager.format("exception.unknowndatatype", type));
        }
    }
}
