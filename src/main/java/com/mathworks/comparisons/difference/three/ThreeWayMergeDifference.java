/*
 * A mergeable difference whose target choice is narrowed to one of the three source sides.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

public interface ThreeWayMergeDifference<T> extends Difference<T>, Mergeable<T> {

    @Override
    ThreeWaySourceChoice getTargetSnippetChoice();
}
