package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.DifferenceState;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;

/**
 * The state of a three-way difference, read as the two-source state of any pair of sides.
 */
public interface ThreeSourceDifferenceState extends DifferenceState {

    TwoSourceDifferenceState getTwoSourceState(ThreeWaySourceChoice first, ThreeWaySourceChoice second);
}
