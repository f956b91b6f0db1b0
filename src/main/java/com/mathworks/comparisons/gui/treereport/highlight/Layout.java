package com.mathworks.comparisons.gui.treereport.highlight;

import com.mathworks.comparisons.difference.ComparisonSide;

/**
 * Describes the layout of the application, i.e. which comparison side is placed
 * in which position.
 */
public interface Layout<S extends ComparisonSide> {
    /**
     * Supports the workarounds where Comparisons Framework is expected to manage
     * MATLAB's editor & header highlights.
     */
    String getLegacyMATLABLayout();

    /**
     * Choice placed in the first position.
     *
     * @return Top choice
     **/
    S getTopChoice();

    /**
     * Choice placed in the second position.
     *
     * @return Bottom choice
     **/
    S getBottomChoice();
}
