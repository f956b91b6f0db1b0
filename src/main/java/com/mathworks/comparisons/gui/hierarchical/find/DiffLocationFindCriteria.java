/*
 * Find criteria that decide, for each difference location, whether the search should stop there
 * and report it.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;

public interface DiffLocationFindCriteria extends FindCriteria {
    <U, V extends Difference<U> & Mergeable<U>> boolean isLocationToStopAt(DiffLocation<U, V> diffLocation);
}
