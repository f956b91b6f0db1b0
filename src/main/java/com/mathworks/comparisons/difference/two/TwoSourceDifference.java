/*
 * A two-source difference that can also be merged; copy returns this same interface and
 * getTargetSnippetChoice returns a Side.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.util.Side;

public interface TwoSourceDifference<T> extends Difference<T>, Mergeable<T> {

    @Override
    TwoSourceDifference<T> copy();

    @Override
    Side getTargetSnippetChoice();
}
