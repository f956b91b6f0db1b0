package com.mathworks.comparisons.main;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.scm.PostMergeAction;
import com.mathworks.toolbox.shared.computils.progress.ProgressTask;

/**
 * This class wraps a MatlabCallback in a PostMergeAction.
 */
public class MatlabPostMergeAction implements PostMergeAction {
    private final MatlabCallback fMatlabCallback;

    /**
     * Constructor
     * @param matlabCallback the MatlabCallback to be wrapped.
     */
    public MatlabPostMergeAction(final MatlabCallback matlabCallback) {
        fMatlabCallback = matlabCallback;
    }

    /**
     * Calling run rather than start makes execute block until the MATLAB call returns. MATLAB
     * failures are logged inside MatlabCallback and do not arrive here as ComparisonException.
     */
    @Override
    public void execute(final ProgressTask progressDisplayer) throws ComparisonException {
        // Run this on the same thread.
        new Thread(fMatlabCallback).run();
    }

}
