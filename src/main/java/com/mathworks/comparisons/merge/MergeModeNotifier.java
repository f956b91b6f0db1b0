package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.exception.ComparisonException;

/**
 * Tells its listeners when a view enters and leaves merge mode.
 */
public interface MergeModeNotifier {

    boolean isMergeMode();

    void addListener(Listener listener);

    /**
     * Told of the steps of a merge session.
     */
    interface Listener {

        void startMerge();

        /**
         * The session ends; the flag is passed on to {@link MergeComparison#completeMerge}.
         */
        void completeMerge(boolean flag) throws ComparisonException;

        void mergeCompleted();
    }
}
