package com.mathworks.comparisons.scm;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.toolbox.shared.computils.progress.ProgressTask;

/**
 * Work that a source-control tool asks to run once the merge result has been saved to the target.
 */
public interface PostMergeAction {

    void execute(ProgressTask progressTask) throws ComparisonException;
}
