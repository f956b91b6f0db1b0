/*
 * Wraps a comparison source so it can also be listed like a folder. Every call except those about
 * the collection property goes straight to the wrapped source, including listeners, sync and dirty
 * state. When the collection property is read, the wrapped source's name and readable location are
 * passed with the two infos to ComparisonCollectionFactory, which builds a collection of the
 * configured class. A new collection is built on each read; nothing is cached here.
 */
package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.collection.ComparisonCollectionFactory;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceProperty;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.source.property.CSPropertyComparisonCollection;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A file source, such as a zip file, that can also be listed like a folder: it has every property
 * of the wrapped source, and a {@link CSPropertyComparisonCollection} made from the file by the
 * given collection class.
 */
public class FileSourceCollection implements ComparisonSource {

    private final ComparisonSource fSource;
    private final Class<? extends ComparisonCollection> fCollectionClass;

    /**
     * @param source a source with a readable location
     * @param collectionClass a collection class with a public constructor
     *        (String name, File, CSPInfoIncludeSubFolders, CSPInfoIncludeRelativeFrom)
     */
    public FileSourceCollection(ComparisonSource source, Class<? extends ComparisonCollection> collectionClass) {
        fSource = source;
        fCollectionClass = collectionClass;
    }

    @Override
    public List<ComparisonSourceProperty> getProperties() {
        // Copies the wrapped list so adding the collection property cannot change the wrapped
        // source's list; the check keeps the property from appearing twice when the wrapped source
        // already has it.
        List<ComparisonSourceProperty> properties = new ArrayList<>(fSource.getProperties());
        if (!fSource.hasProperty(CSPropertyComparisonCollection.getInstance())) {
            properties.add(CSPropertyComparisonCollection.getInstance());
        }
        return properties;
    }

    @Override
    public boolean hasProperty(ComparisonSourceProperty property) {
        // Gives the same answer as searching getProperties, without building the list.
        return CSPropertyComparisonCollection.getInstance().equals(property) || fSource.hasProperty(property);
    }

    @Override
    public boolean hasProperties(List<ComparisonSourceProperty> properties) {
        // Goes through getProperties so the added collection property counts, e.g. a list of name
        // plus collection is true even when the wrapped source has only a name.
        return getProperties().containsAll(properties);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getPropertyValue(ComparisonSourceProperty<T> property, ComparisonSourcePropertyInfo<?>... info) {
        // Even when the wrapped source has its own collection property, this class builds the
        // collection itself; any other property, with its infos and exceptions, is left to the
        // wrapped source.
        if (!CSPropertyComparisonCollection.getInstance().equals(property)) {
            return fSource.getPropertyValue(property, info);
        }
        // Exactly two infos are required, in order: subfolders first, then relative-from. Anything
        // else throws with the property's name as the message.
        if (info.length != 2 || !(info[0] instanceof CSPInfoIncludeSubFolders)
            || !(info[1] instanceof CSPInfoIncludeRelativeFrom)) {
            throw new IllegalArgumentException(property.getName());
        }
        // The wrapped source must have a readable location, since the collection is built from
        // that file.
        File file = fSource.getPropertyValue(CSPropertyReadableLocation.getInstance());
        return (T) ComparisonCollectionFactory.createFromFile(fCollectionClass, ComparisonSourceUtilities.getName(fSource),
                                                              file, (CSPInfoIncludeSubFolders) info[0],
                                                              (CSPInfoIncludeRelativeFrom) info[1]);
    }

    @Override
    public void refresh() {
        fSource.refresh();
    }

    @Override
    public void dispose() {
        fSource.dispose();
    }

    @Override
    public boolean isOutOfSync() {
        return fSource.isOutOfSync();
    }

    @Override
    public void sync() {
        fSource.sync();
    }

    @Override
    public boolean isDirty() {
        return fSource.isDirty();
    }

    @Override
    public void refreshDirtyStatus() {
        fSource.refreshDirtyStatus();
    }

    @Override
    public void addListener(ComparisonSourceListener listener) {
        fSource.addListener(listener);
    }

    @Override
    public void removeListener(ComparisonSourceListener listener) {
        fSource.removeListener(listener);
    }
}
