package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.util.Disposable;

/**
 * A comparison whose result can be merged into a target.
 */
public interface MergeComparison<R extends MergeResult> extends Comparison<R>, Disposable {

    /**
     * Ends the merge session; the flag is the session owner's (callers pass e.g. whether the
     * result was applied).
     */
    void completeMerge(boolean flag) throws ComparisonException;
}
