package com.mathworks.comparisons.source;

import com.mathworks.comparisons.source.impl.ComparisonSourceListener;

/**
 * One thing taking part in a comparison, such as a file, a folder, a zip entry or a text. What
 * can be read from it is given by its properties.
 */
public interface ComparisonSource extends ComparisonSourceType {

    /**
     * Reads the value of one of the source's properties.
     *
     * @param property a property the source has
     * @param info one info of each of the property's info types, in order
     * @throws IllegalArgumentException if the source does not have the property or the infos do
     *         not match its info types
     */
    <T> T getPropertyValue(ComparisonSourceProperty<T> property, ComparisonSourcePropertyInfo<?>... info);

    /**
     * Drops what the source has cached, so that its values are read again.
     */
    void refresh();

    /**
     * Releases the resources the source holds, such as temporary files.
     */
    void dispose();

    /**
     * @return true if the source has changed since it was made or last {@link #sync}ed
     */
    boolean isOutOfSync();

    /**
     * Accepts the source's current content as unchanged.
     */
    void sync();

    /**
     * @return true if the source holds changes that have not been saved
     */
    boolean isDirty();

    void refreshDirtyStatus();

    void addListener(ComparisonSourceListener listener);

    void removeListener(ComparisonSourceListener listener);
}
