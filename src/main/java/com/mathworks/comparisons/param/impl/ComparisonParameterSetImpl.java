/*
 * Holds the parameter values of one comparison in a LinkedHashMap, so getParameters lists them in
 * the order they were first added. Every method except addAll locks the set itself. addAll reads a
 * snapshot of the other set first and then locks this one once to copy it in.
 */
package com.mathworks.comparisons.param.impl;

import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe {@link ComparisonParameterSet} kept in insertion order. Null values are allowed.
 */
public class ComparisonParameterSetImpl implements ComparisonParameterSet {

    /**
     * A key that is set again keeps its first position and only gets the new value. A key with a
     * null value still counts for hasParameter.
     */
    private final Map<ComparisonParameter<?>, Object> fValues = new LinkedHashMap<>();

    @Override
    public synchronized Collection<ComparisonParameter<?>> getParameters() {
        return new ArrayList<>(fValues.keySet());
    }

    @Override
    public synchronized boolean hasParameter(ComparisonParameter<?> aParameter) {
        return fValues.containsKey(aParameter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getValue(ComparisonParameter<T> aParameter) {
        // Returns null both for an absent parameter and for one stored as null; hasParameter tells
        // the two apart.
        return (T) fValues.get(aParameter);
    }

    @Override
    public synchronized <T> void setValue(ComparisonParameter<T> aParameter, T aValue) {
        fValues.put(aParameter, aValue);
    }

    @Override
    public synchronized void removeParameter(ComparisonParameter<?> aParameter) {
        fValues.remove(aParameter);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addAll(ComparisonParameterSet aParameters) {
        // Copying a set into itself would change nothing, so it returns before taking any
        // snapshot.
        if (aParameters == this) {
            return;
        }
        // The other set is read before this one is locked, so two sets copying into each other
        // cannot deadlock.
        Map<ComparisonParameter<?>, Object> values = new LinkedHashMap<>();
        for (ComparisonParameter parameter : aParameters.getParameters()) {
            values.put(parameter, aParameters.getValue(parameter));
        }
        synchronized (this) {
            fValues.putAll(values);
        }
    }

    @Override
    public synchronized String toString() {
        return fValues.toString();
    }
}
