/*
 * Presents a ComparisonServiceSet plus a separate user-action executor as a UIServiceSet.
 * Background executor, progress controller and logger are read from the wrapped service set on
 * every call. The destruction notifier and find set are not provided, and asking for either throws
 * UnsupportedOperationException.
 */
package com.mathworks.comparisons.gui.util;

import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;

import java.util.concurrent.ExecutorService;

public class UIServiceSetAdaptor implements UIServiceSet {
    private final ComparisonServiceSet fComparisonServiceSet;
    
    private final ExecutorService fUserActionExecutor;

    public UIServiceSetAdaptor( ComparisonServiceSet comparisonServiceSet,
                                ExecutorService userActionExecutor ) {
        // Both arguments are checked for null at construction, with the parameter name passed
        // along for the error.
        fComparisonServiceSet = Preconditions.checkNotNull( "comparisonServiceSet", comparisonServiceSet );
        fUserActionExecutor = Preconditions.checkNotNull( "userActionExecutor", userActionExecutor );
    }

    @Override
    public Notifier getDataModelDestructionNotifier() {
        // Any call fails, so callers of this adaptor must not ask for the destruction notifier.
        throw new UnsupportedOperationException();
    }

    @Override
    public FindAppSet getFindAppSet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExecutorService getUserActionExecutor() {
        return fUserActionExecutor;
    }

    @Override
    public ExecutorService getUIBackgroundExecutor() {
        // The UI background executor is the service set's general executor service, distinct from
        // the user-action executor given to the constructor.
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
