/*
 * Immutable record of the undo, redo and available merge counts, plus whether the selected node is
 * merged, all fixed in the constructor. The counts are stored without range checks, so any int,
 * including a negative one, is kept as given.
 */
package com.mathworks.comparisons.decorator.htmlreport.event;

public class MergeFinished implements Event {
    private final int fAvailableUndoOperations;
    private final int fAvailableRedoOperations;
    /**
     * The merge-protocol handler fills this with the total from the command minus the undo count.
     */
    private final int fAvailableMergeOperations;
    private final boolean fSelectedNodeMerged;

    public MergeFinished(int availableUndoOperations, int availableRedoOperations, int availableMergeOperations, boolean selectedNodeMerged) {

        fAvailableUndoOperations = availableUndoOperations;
        fAvailableRedoOperations = availableRedoOperations;
        fAvailableMergeOperations = availableMergeOperations;
        fSelectedNodeMerged = selectedNodeMerged;
    }

    public int getAvailableUndoOperations() {
        return fAvailableUndoOperations;
    }

    public int getAvailableRedoOperations() {
        return fAvailableRedoOperations;
    }

    public int getAvailableMergeOperations() {
        return fAvailableMergeOperations;
    }

    public boolean isSelectedNodeMerged() {
        return fSelectedNodeMerged;
    }
}
