package com.mathworks.comparisons.list.filter;

import com.mathworks.comparisons.filter.definitions.IDBackedFilterDefinition;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.Validate;

/**
 * File filter defined by a single * filename.
 */
public class FileNameFilterDefinition extends IDBackedFilterDefinition {

    /**
     * Characters preventing the creation of a filter definition
     */
    private static final Collection<String> INVALID_CHARACTERS = new ArrayList<String>();
    
    static {
        // A filter string containing any of these characters is rejected by the constructor.
        INVALID_CHARACTERS.add(";");
        INVALID_CHARACTERS.add("|");
        INVALID_CHARACTERS.add("\"");
    }
    
    private final String fStringToFilter;
    
    public FileNameFilterDefinition(String stringToFilter) {
        // The filter string is used as both ID and name. Validation can only run after the super
        // call, which must come first.
        super(stringToFilter, stringToFilter);
        Validate.notNull(stringToFilter); 
        if (!isFilterValid(stringToFilter)) {
            // Any string without ; | or " is accepted, including the empty string.
            throw new IllegalArgumentException(
                    ResourceManager.format("exception.illegalfilter", stringToFilter));
        }
        fStringToFilter = stringToFilter;
    }
    
    /*
     * Returns true if the filter is valid, i.e. it does not contain the following
     * characters: ; | "
     */
    private static boolean isFilterValid(String stringToFilter) {
        for (String invalidCharacter : INVALID_CHARACTERS) {
            if (stringToFilter.contains(invalidCharacter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return filter string
     */
    @Override
    public String toString() {
        return fStringToFilter;
    }

}
