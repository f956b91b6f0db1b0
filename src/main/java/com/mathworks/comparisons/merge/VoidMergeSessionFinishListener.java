package com.mathworks.comparisons.merge;

import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;

/**
 * A {@link MergeSessionFinishListener} that does nothing, for a plain save.
 */
public class VoidMergeSessionFinishListener implements MergeSessionFinishListener {

    @Override
    public void mergeTargetAccepted(MutableProgressTask task, String message) {
    }

    @Override
    public void mergeFinishedSuccess() {
    }
}
