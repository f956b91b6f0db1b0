/*
 * Supplies an image table with no entries for any diff result, so every image lookup comes back
 * absent and disposal deletes nothing.
 */
package com.mathworks.comparisons.review.util;

import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;

public class EmptyImageMapper<S> implements ImageMapper<S> {
    @Override
    public ImageTable<S> getImages(DiffResult<S, TwoSourceDifference<S>> result) {
        return new ImageTable<>((Table) ImmutableTable.of());
    }
}
