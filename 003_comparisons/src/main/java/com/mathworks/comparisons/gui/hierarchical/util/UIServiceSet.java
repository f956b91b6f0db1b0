package com.mathworks.comparisons.gui.hierarchical.util;

import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;

import java.util.concurrent.ExecutorService;

/**
 * Services provided to hierarchical to support UI functionality.
 */
public interface UIServiceSet {
    /**
     * Returns the notifier which should notify when data model is about to be destroyed.
     *
     * @return data model destruction notifier
     */
    Notifier getDataModelDestructionNotifier();

    /**
     * Provides a FindAppSet for interacting with the Find tool.
     *
     * @return FindAppSet to pass to FindToolbar
     */
    FindAppSet getFindAppSet();

    /**
     * Provides a {@link ExecutorService} useful for queueing a user's actions performed on differences.
     *
     * @return a {@link ExecutorService}
     */
    ExecutorService getUserActionExecutor();

    /**
     * Provides a {@link ProgressController} for starting and cancel longer running operations.
     *
     * @return a {@link ProgressController} for starting and cancel longer running operations
     */
    ProgressController getProgressController();

    /**
     * Provides a {@link Logger} for writing logging information.
     *
     * @return a {@link Logger} for writing logging information.
     */
    Logger getLogger();
}
