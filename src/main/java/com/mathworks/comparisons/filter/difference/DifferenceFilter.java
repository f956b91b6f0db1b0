/*
 * Include filter narrowed to difference objects, the common type that the combinators here
 * compose.
 */
package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.util.IncludeFilter;

public interface DifferenceFilter<D extends Difference<?>> extends IncludeFilter<D> {
}
