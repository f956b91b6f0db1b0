/*
 * Supplies the highlighted text and icon shown for one difference on a given comparison side.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.node.HighlightedTextAndIcon;

public interface TextAndIconProvider<T> {
    HighlightedTextAndIcon getTextAndIcon(T difference, ComparisonSide side);
}
