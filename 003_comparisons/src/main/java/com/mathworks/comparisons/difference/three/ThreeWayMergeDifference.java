/*
 * A mergeable difference between three sources whose target snippet choice is typed as one of the
 * three source choices.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

public interface ThreeWayMergeDifference<T>
        extends Difference<T>, Mergeable<T> {

    ThreeWaySourceChoice getTargetSnippetChoice();

}
