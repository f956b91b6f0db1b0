/*
 * Supplies the UI services from three sources. The FindAppSet and user action executor come from
 * the constructor, and the destruction notifier is owned by each instance. The background
 * executor, progress controller and logger are fetched from the ComparisonServiceSet on every call
 * rather than stored.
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

    private final Notifier fDataModelDestructionNotifier = new AlwaysNotify();

    private final FindAppSet fFindAppSet;
    private final ComparisonServiceSet fComparisonServiceSet;
    private final ExecutorService fUIExecutor;

    public SwingUIServiceSet(FindAppSet findAppSet,
                             ComparisonServiceSet comparisonServiceSet,
                             ExecutorService uiExecutor) {
        fFindAppSet = findAppSet;
        fComparisonServiceSet = comparisonServiceSet;
        fUIExecutor = uiExecutor;
    }

    @Override
    public void dispose() { }

    @Override
    public Notifier getDataModelDestructionNotifier() { return fDataModelDestructionNotifier; }

    @Override
    public FindAppSet getFindAppSet() { return fFindAppSet; }

    @Override
    public ExecutorService getUserActionExecutor() { return fUIExecutor; }

    /**
     * Because this is looked up on each call, the result is whatever executor the comparison
     * service set holds at that moment.
     */
    @Override
    public ExecutorService getUIBackgroundExecutor() { return fComparisonServiceSet.getExecutorService(); }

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
         * A copy-on-write list lets listeners be added or removed while notifyOfEvent is looping,
         * even from inside eventOccurred, because the loop walks a snapshot taken when it began.
         */
        private final Collection<NotifyListener> fListeners = new CopyOnWriteArrayList<>();

        /**
         * Listeners run in the order they were added. One added twice runs twice, and
         * removeListener drops only its first entry.
         */
        public void notifyOfEvent() {
            for (NotifyListener listener : fListeners) {
                listener.eventOccurred();
            }
        }

        @Override
        public void addListener(NotifyListener listener) {
            fListeners.add(listener);
        }

        @Override
        public void removeListener(NotifyListener listener) {
            fListeners.remove(listener);
        }

    }

}
