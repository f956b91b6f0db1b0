/*
 * Immutable request to open one side of a comparison, optionally at a line.
 */
package com.mathworks.comparisons.decorator.htmlreport.event;

import com.mathworks.comparisons.difference.ComparisonSide;

public class OpenFileRequest implements Event {
    private final ComparisonSide fSideToOpen;
    /**
     * Null when the command named no line.
     */
    private final Integer fLineNumber;

    public OpenFileRequest(ComparisonSide sideToOpen, Integer lineNumber) {
        fSideToOpen = sideToOpen;
        fLineNumber = lineNumber;
    }

    public ComparisonSide getSideToOpen() {
        return fSideToOpen;
    }

    public Integer getLineNumber() {
        return fLineNumber;
    }
}
