package com.mathworks.comparisons.matlab.edits;

import com.mathworks.comparisons.util.Side;

import java.util.List;

/**
 * Holds per-side node and parameter lists. The parameters here are kept apart from each node's own
 * parameter list.
 */
public interface EditsView {
    /**
     * Returns the top-level nodes for the source on the given side.
     */
    List<EditsNode> getNodes(Side side);

    /**
     * Returns the parameters for the entry on the given side.
     */
    List<EditsParameter> getParameters(Side side);
}
