package com.mathworks.comparisons.event;

/**
 * What happened, carried by a {@link ComparisonEvent}. Each kind is a singleton, so kinds are
 * compared with equals; the name is what listeners that dispatch by name (e.g. to a method
 * {@code handle<Name>}) use.
 */
public abstract class ComparisonEventData {

    private final String fName;

    protected ComparisonEventData(final String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    @Override
    public String toString() {
        return fName;
    }
}
