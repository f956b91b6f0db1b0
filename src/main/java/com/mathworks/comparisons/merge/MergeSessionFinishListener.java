package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;

/**
 * Told how a merge session that saves to a target ends.
 */
public interface MergeSessionFinishListener {

    /**
     * The merged result was written to the target; the task shows the given message meanwhile.
     */
    void mergeTargetAccepted(MutableProgressTask task, String message) throws ComparisonException;

    /**
     * The session ended and the report was closed.
     */
    void mergeFinishedSuccess() throws ComparisonException;
}
