package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.scm.PostMergeAction;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;

import java.util.ArrayList;

/**
 * Runs the post-merge actions that the comparison's parameters carry (e.g. one a source-control
 * tool set) once the merged target has been accepted, in the parameters' order, under the
 * accepting task. The first failing action stops the rest.
 */
public class CompoundMergeSessionFinishListener implements MergeSessionFinishListener {

    private final ComparisonParameterSet fParameters;

    public CompoundMergeSessionFinishListener(ComparisonParameterSet parameters) {
        fParameters = parameters;
    }

    @Override
    public void mergeTargetAccepted(MutableProgressTask task, String message) throws ComparisonException {
        task.setMessage(message);
        for (ComparisonParameter<?> parameter : new ArrayList<>(fParameters.getParameters())) {
            Object value = fParameters.getValue(parameter);
            if (value instanceof PostMergeAction) {
                ((PostMergeAction) value).execute(task);
            }
        }
    }

    @Override
    public void mergeFinishedSuccess() {
    }
}
