/*
 * Supplies UI services from three sources. The FindAppSet and executor passed to the constructor
 * are returned as given, while the progress controller and logger are fetched from the
 * ComparisonServiceSet on each call. The data-model destruction notifier is a private instance
 * created with this object. That notifier calls every listener registered when notifyOfEvent runs,
 * and dispose does nothing.
 */
package com.mathworks.comparisons.gui.hierarchical.util;

import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.util.Disposable;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class SwingUIServiceSet implements UIServiceSet, Disposable {
    private final FindAppSet fFindAppSet;
    /**
     * Created once per service set, so every caller of getDataModelDestructionNotifier gets the
     * same notifier and shares its listeners.
     */
    private final Notifier fDataModelDestructionNotifier = new AlwaysNotify();
    private final ComparisonServiceSet fComparisonServiceSet;
    private final ExecutorService fUIExecutor;

    public SwingUIServiceSet(FindAppSet findAppSet, ComparisonServiceSet comparisonServiceSet, ExecutorService uiExecutor) {
        fFindAppSet = findAppSet;
        fComparisonServiceSet = comparisonServiceSet;
        fUIExecutor = uiExecutor;
    }

    @Override
    public void dispose() {
    }

    @Override
    public Notifier getDataModelDestructionNotifier() {
        return fDataModelDestructionNotifier;
    }

    @Override
    public ExecutorService getUserActionExecutor() {
        return fUIExecutor;
    }

    @Override
    public ProgressController getProgressController() {
        return fComparisonServiceSet.getProgressController();
    }

    @Override
    public Logger getLogger() {
        return fComparisonServiceSet.getLogger();
    }

    private static class AlwaysNotify implements Notifier {
        /**
         * A copy-on-write list lets listeners be added or removed while notifyOfEvent is iterating
         * without a ConcurrentModificationException; the loop sees the list as it was when
         * iteration began.
         */
        private final Collection<NotifyListener> fListeners = new CopyOnWriteArrayList<>();

        @Override
        public void notifyOfEvent() {
            for (NotifyListener l : fListeners) {
                l.eventOccurred();
            }
        }

        @Override
        public void addListener(NotifyListener l) {
            fListeners.add(l);
        }

        @Override
        public void removeListener(NotifyListener l) {
            fListeners.remove(l);
        }
    }

    @Override
    public FindAppSet getFindAppSet() {
        return fFindAppSet;
    }
}
