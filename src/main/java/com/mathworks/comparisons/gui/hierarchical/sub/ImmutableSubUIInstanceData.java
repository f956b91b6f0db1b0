/*
 * Holds the comparison and the parent item's render colors given at construction and returns them
 * unchanged. Neither field can be reassigned, but the objects are stored as references, not
 * copied.
 */
package com.mathworks.comparisons.gui.hierarchical.sub;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;

/**
 * SubUIInstanceData fixed at construction.
 */
public class ImmutableSubUIInstanceData<C extends Comparison<?>> implements SubUIInstanceData<C> {
    private final C fComparison;
    private final RenderColorSpec fParentItemColors;

    public ImmutableSubUIInstanceData(C comparison, RenderColorSpec parentItemColors) {
        fComparison = comparison;
        fParentItemColors = parentItemColors;
    }

    @Override
    public C getComparison() {
        return fComparison;
    }

    @Override
    public RenderColorSpec getParentItemColors() {
        return fParentItemColors;
    }
}
