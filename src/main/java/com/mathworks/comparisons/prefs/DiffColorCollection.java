package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.difference.ComparisonSide;

import java.awt.Color;

/**
 * The colours of the sides of a comparison: a pale colour for backgrounds and a rich one for
 * marks and bars.
 */
public interface DiffColorCollection {

    Color getColor(ComparisonSide side);

    Color getRichColor(ComparisonSide side);
}
