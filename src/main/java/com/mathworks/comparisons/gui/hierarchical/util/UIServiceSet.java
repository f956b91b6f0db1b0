/*
 * Declares the services the hierarchical comparison UI obtains from one object: a data model
 * destruction notifier, find support, separate executors for user actions and background work,
 * progress control and a logger.
 */
package com.mathworks.comparisons.gui.hierarchical.util;

import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;

import java.util.concurrent.ExecutorService;

public interface UIServiceSet {

    Notifier getDataModelDestructionNotifier();

    FindAppSet getFindAppSet();

    ExecutorService getUserActionExecutor();

    ExecutorService getUIBackgroundExecutor();

    ProgressController getProgressController();

    Logger getLogger();

}
