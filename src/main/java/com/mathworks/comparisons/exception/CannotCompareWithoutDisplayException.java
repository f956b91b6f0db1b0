package com.mathworks.comparisons.exception;

import com.mathworks.comparisons.util.ResourceManager;

/**
 * No comparison type can show the two sources without a report window, and there is none.
 */
public class CannotCompareWithoutDisplayException extends ComparisonException {

    /**
     * @param leftName the name of the first source
     * @param rightName the name of the second source
     */
    public CannotCompareWithoutDisplayException(final String leftName, final String rightName) {
        super(ResourceManager.format("exception.cannotcomparewithoutdisplay", leftName, rightName));
    }
}
