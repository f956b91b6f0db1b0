/*
 * Presents a ComparisonServiceSet as a UIServiceSet. The executor, progress controller and logger
 * come straight from the wrapped set. The data-model destruction notifier and the find app set are
 * not supported, and asking for them throws UnsupportedOperationException.
 */
package com.mathworks.comparisons.gui.util;

import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;

import java.util.concurrent.ExecutorService;

public class UIServiceSetAdaptor implements UIServiceSet {

    private final ComparisonServiceSet fComparisonServiceSet;

    public UIServiceSetAdaptor(ComparisonServiceSet fComparisonServiceSet) {
        this.fComparisonServiceSet = fComparisonServiceSet;
    }

    @Override
    public Notifier getDataModelDestructionNotifier() {
        throw new UnsupportedOperationException();
    }

    @Override
    public FindAppSet getFindAppSet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExecutorService getUserActionExecutor() {
        // User actions run on the wrapped set's general executor service, not on a separate
        // executor.
        return fComparisonServiceSet.getExecutorService();
    }

    @Override
    public ProgressController getProgressController() {
        return fComparisonServiceSet.getProgressController();
    }

    @Override
    public Logger getLogger() {
        return fComparisonServiceSet.getLogger();
    }

}
