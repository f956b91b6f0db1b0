package com.mathworks.comparisons.gui.hierarchical.sub;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.util.Disposable;

import javax.swing.JComponent;

/**
 * The UI of a sub-comparison shown under a difference: one component for each side.
 */
public interface SubComparisonUI extends Disposable {
    /**
     * @return the component to show on {@code side}, or null if the side shows nothing.
     */
    JComponent getComponentForSide(ComparisonSide side);

    @Override
    void dispose();
}
