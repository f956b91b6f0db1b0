package com.mathworks.comparisons.main;

import com.mathworks.comparisons.log.Logger;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.util.Disposable;

import java.util.concurrent.ExecutorService;

/**
 * Collection of various services used by a comparison, such as its executor,
 * progress controller and {@link Logger}.
 *
 * Requires disposal.
 */
public interface ComparisonServiceSet extends Disposable {
    ExecutorService getExecutorService();
    ProgressController getProgressController();

    /**
     * BasicComparisonServiceSet disposes the logger last, so executor tasks can still log while
     * dispose waits for them to end.
     */
    Logger getLogger();
}
