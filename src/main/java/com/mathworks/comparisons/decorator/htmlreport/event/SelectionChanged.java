/*
 * Immutable pair of selection flags. The constructor takes primitive booleans and autoboxes them,
 * so neither getter returns null.
 */
package com.mathworks.comparisons.decorator.htmlreport.event;

public class SelectionChanged implements Event {
    private final Boolean fIsDiffSelected;
    private final Boolean fIsMerged;

    public SelectionChanged(boolean isDiffSelected, boolean isMerged) {
        this.fIsDiffSelected = isDiffSelected;
        this.fIsMerged = isMerged;
    }

    public Boolean getDiffSelected() {
        return fIsDiffSelected;
    }
    public Boolean getMerged() {
        return fIsMerged;
    }
}
