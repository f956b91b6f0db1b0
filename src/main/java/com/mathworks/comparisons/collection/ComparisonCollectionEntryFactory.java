package com.mathworks.comparisons.collection;

import com.mathworks.comparisons.source.ComparisonSource;

/**
 * Makes the source of one entry of a {@link ComparisonCollection} from the collection's
 * description of that entry.
 *
 * @param <S> the type of source made
 * @param <A> the description of an entry
 */
public interface ComparisonCollectionEntryFactory<S extends ComparisonSource, A> {

    S create(A arguments);
}
