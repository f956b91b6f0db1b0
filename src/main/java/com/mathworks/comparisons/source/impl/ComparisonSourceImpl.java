package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceProperty;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.ComparisonSourceType;
import com.mathworks.comparisons.util.AbstractPropertyValueGetter;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the comparison sources whose properties are given by a {@link ComparisonSourceType}.
 * A subclass provides the value of each property of its type through a (usually private) method
 * {@code get<property name>} declared in the subclass itself, taking the property's infos as
 * arguments, e.g. {@code getComparisonCollection(CSPInfoIncludeSubFolders, CSPInfoIncludeRelativeFrom)}.
 */
public abstract class ComparisonSourceImpl implements ComparisonSource {

    private final ComparisonSourceType fType;
    private final List<ComparisonSourceListener> fListeners = new CopyOnWriteArrayList<>();

    protected ComparisonSourceImpl(ComparisonSourceType type) {
        fType = type;
    }

    @Override
    public List<ComparisonSourceProperty> getProperties() {
        return fType.getProperties();
    }

    @Override
    public boolean hasProperty(ComparisonSourceProperty property) {
        return fType.hasProperty(property);
    }

    @Override
    public boolean hasProperties(List<ComparisonSourceProperty> properties) {
        return fType.hasProperties(properties);
    }

    /**
     * Calls the subclass's getter of the property. Exceptions thrown by the getter reach the
     * caller unwrapped.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getPropertyValue(ComparisonSourceProperty<T> property, ComparisonSourcePropertyInfo<?>... info) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException(ResourceManager.format("exception.illegalpropertyuse", property.getName()));
        }
        return (T) new AbstractPropertyValueGetter<ComparisonSource, ComparisonSourceProperty<?>, ComparisonSourcePropertyInfo<?>>()
            .get(this, property, info);
    }

    @Override
    public void refresh() {
    }

    /**
     * Drops the listeners. Subclasses holding resources release them too.
     */
    @Override
    public void dispose() {
        fListeners.clear();
    }

    @Override
    public boolean isOutOfSync() {
        return false;
    }

    @Override
    public void sync() {
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public void refreshDirtyStatus() {
    }

    /**
     * Listeners are kept until {@link #dispose}.
     */
    @Override
    public void addListener(ComparisonSourceListener listener) {
        fListeners.add(listener);
    }

    @Override
    public void removeListener(ComparisonSourceListener listener) {
        fListeners.remove(listener);
    }
}
