package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.util.Side;

/**
 * A two-source difference whose merge target takes the snippet of the left or the right side.
 */
public interface TwoWayMergeDifference<S> extends TwoSourceDifference<S> {

    @Override
    Side getTargetSnippetChoice();
}
