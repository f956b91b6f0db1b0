package com.mathworks.comparisons.source.impl;

/**
 * Told about changes of a comparison source.
 */
public interface ComparisonSourceListener {

    /**
     * The content of the source was changed outside the comparison.
     */
    void changedOnDisk();

    /**
     * The source gained or lost unsaved changes.
     */
    void dirtyStatusChanged();
}
