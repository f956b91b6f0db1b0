/*
 * Holds a name and value fixed at construction; the constructor accepts either as null without
 * checking.
 */
package com.mathworks.comparisons.gui.hierarchical.param;

public class ImmutableNameValuePair implements NameValuePair {
    private final String fName;
    private final String fValue;

    public ImmutableNameValuePair(String name, String value) {
        fName = name;
        fValue = value;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public String getValue() {
        return fValue;
    }
}
