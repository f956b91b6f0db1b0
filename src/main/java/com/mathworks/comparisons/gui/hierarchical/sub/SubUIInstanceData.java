package com.mathworks.comparisons.gui.hierarchical.sub;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;

/**
 * What a sub-comparison UI shows: the sub-comparison and the colors of the parent item it sits
 * under.
 */
public interface SubUIInstanceData<C extends Comparison<?>> {
    C getComparison();

    RenderColorSpec getParentItemColors();
}
