/*
 * Connects the find dialog to the comparison's find machinery. Each find event is turned into
 * string criteria and a wrap-around setting, the controller is stepped forward or back, and an
 * information dialog is shown when the published result path is empty. Dialog windows register as
 * parent listeners. They are told when the client closes, and through the report listener when the
 * report is activated, docked or undocked. Criteria and results travel through notifiers shared by
 * way of the FindAppSet, and replace, replaceAll and bringForward do nothing.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.gui.report.ReportListener;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.shared.computils.types.Retriever;
import com.mathworks.widgets.find.FindClientInterface;
import com.mathworks.widgets.find.FindEvent;
import com.mathworks.widgets.find.FindParentListener;

import java.awt.Component;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Connects the find dialog to a FindController, stepping through search results and
 * reporting when nothing is found.
 */
public class FindClient implements FindClientInterface {
    /**
     * May be null, which is why doFind and setFindCriteria test it before each use.
     */
    private final FindController fFindController;
    private final SettableChangeNotifier<FindCriteria> fCurrentCriteria;
    private final SettableChangeNotifier<LocationPath> fCurrentFindResult;
    private final Retriever<JComponent> fComponentRetriever;
    private final ReportListener fReportListener;
    /**
     * Iteration works on a snapshot, so a listener that is added or removed while closing or a
     * report callback is looping causes no ConcurrentModificationException.
     */
    private final Collection<FindParentListener> fFindParentListeners = new CopyOnWriteArrayList<>();

    public FindClient(FindAppSet findAppSet, Retriever<JComponent> componentRetriever) {
        fFindController = findAppSet.getController();
        fCurrentCriteria = findAppSet.getCriteriaNotifier();
        fCurrentFindResult = findAppSet.getResultNotifier();
        fComponentRetriever = componentRetriever;
        // The nested listener gets this same collection rather than a copy, so windows registered
        // later still receive report notifications.
        fReportListener = new FindClientReportListener(fFindParentListeners, this);
    }

    @Override
    public void closing() {
        for (FindParentListener parentListener : fFindParentListeners) {
            parentListener.closing(this);
        }
    }

    @Override
    public void addFindParentListener(FindParentListener findParentListener) {
        // The dialog window is placed relative to the invoker component before it is registered.
        findParentListener.getWindow().setLocationRelativeTo(fComponentRetriever.get());
        fFindParentListeners.add(findParentListener);
    }

    @Override
    public void removeFindParentListener(FindParentListener findParentListener) {
        fFindParentListeners.remove(findParentListener);
        // Resets the published result to an empty path, so the last match stops being published
        // once a dialog detaches.
        fCurrentFindResult.set(new EmptyLocation());
    }

    @Override
    public void findForward(FindEvent event) {
        doFind(event, new Runnable() {
            @Override
            public void run() {
                fFindController.next();
            }
        });
    }

    @Override
    public void replace(FindEvent event) {
        // No-op
    }

    @Override
    public void replaceAll(FindEvent event) {
        // No-op
    }

    @Override
    public void bringForward() {
        // No-op
    }

    public ReportListener getReportListener() {
        return fReportListener;
    }

    /**
     * Criteria must be set before stepping. Changing them makes the controller rebuild its result
     * iterator at the current location, so the step uses the new search string and options. The
     * controller publishes an empty path when nothing is found, and that empty path is what
     * triggers the dialog. With no controller (see {@link FindAppSet#getController}) nothing is
     * stepped, and the empty result reports that nothing was found.
     */
    private void doFind(FindEvent event, Runnable stepInDirection) {
        setFindCriteria(event);
        if (fFindController != null) {
            stepInDirection.run();
        }

        if (fCurrentFindResult.get().isEmpty()) {
            showNothingFoundDialog();
        }
    }

    private void setFindCriteria(FindEvent event) {
        FindDialogOptionsInterpreter options =
                new FindDialogOptionsInterpreter(event.getOptions());
        FindCriteria criteria =
                new StringFindCriteria(event.getFindString(),
                                       options.getMatchCase(),
                                       options.getWholeWord());
        if (fFindController != null) {
            fFindController.setWrapAround(options.getWrapAround());
        }
        fCurrentCriteria.set(criteria);
    }

    private void showNothingFoundDialog() {
        // The message is built from a resource key with the current search string, and the dialog
        // is parented on the first registered window, or on none.
        MJOptionPane.showMessageDialog(getFindDialogWindow(),
                                       ResourceManager.format("find.nothingfound",
                                                              getCurrentCriteriaDescription()),
                                       ResourceManager.getString("find.title"),
                                       JOptionPane.INFORMATION_MESSAGE);
    }

    private Component getFindDialogWindow() {
        if (fFindParentListeners.size() < 1) {
            return null;
        } else {
            // When several windows are registered, the first one in registration order is used.
            return fFindParentListeners.iterator().next().getWindow();
        }
    }

    /**
     * The text to display in the "nothing found" dialog when a find operation yields no
     * results: the search string of the current criteria.
     */
    private String getCurrentCriteriaDescription() {
        // setFindCriteria has just stored a StringFindCriteria on this path, so the cast holds
        // here.
        return ((StringFindCriteria) fCurrentCriteria.get()).getString();
    }

    @Override
    public void findBack(FindEvent event) {
        doFind(event, new Runnable() {
            @Override
            public void run() {
                // findBack differs from findForward only in this step, which moves the controller
                // backwards.
                fFindController.previous();
            }
        });
    }

    @Override
    public Component getInvoker() {
        // Evaluated on every call, so it returns whatever component the retriever supplies at that
        // moment.
        return fComponentRetriever.get();
    }

    /**
     * Forwards report activation, docking and undocking to every registered find window, passing
     * the owning client as the source.
     */
    private static class FindClientReportListener implements ReportListener {
        private final Collection<FindParentListener> fFindParentListeners;
        private final FindClientInterface fFindClientInterface;

        public FindClientReportListener(Collection<FindParentListener> findParentListeners,
                                        FindClientInterface findClientInterface) {
            fFindParentListeners = findParentListeners;
            fFindClientInterface = findClientInterface;
        }

        @Override
        public void reportActivated() {
            for (FindParentListener parentListener : fFindParentListeners) {
                parentListener.focusGained(fFindClientInterface);
            }
        }

        @Override
        public void reportDocked() {
            for (FindParentListener parentListener : fFindParentListeners) {
                parentListener.docked(fFindClientInterface);
            }
        }

        @Override
        public void reportUndocked() {
            for (FindParentListener parentListener : fFindParentListeners) {
                parentListener.undocked(fFindClientInterface);
            }
        }
    }
}
