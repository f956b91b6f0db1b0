/*
 * Connects the find dialog widget to the comparison's find machinery. A find request becomes a
 * StringFindCriteria published through the criteria notifier. The FindController then moves
 * forward or back, and the result notifier is checked to report when nothing was found. Registered
 * find-parent listeners hear about closing directly, and about focus, docking and undocking
 * through the ReportListener this client hands out. The controller and both notifiers come from
 * the FindAppSet given at construction and are shared with other users of that set.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.gui.report.ReportListener;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.SetableChangeNotifier;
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

public class FindClient implements FindClientInterface {

    /**
     * Fans report window events out to every registered find-parent listener, passing the owning
     * client as the source.
     */
    private static class FindClientReportListener implements ReportListener {

        private final Collection<FindParentListener> fFindParentListeners;
        private final FindClientInterface fFindClientInterface;

        public FindClientReportListener(Collection<FindParentListener> findParentListeners,
                                        FindClientInterface findClientInterface) {
            fFindParentListeners = findParentListeners;
            fFindClientInterface = findClientInterface;
        }

        public void reportActivated() {
            for (FindParentListener listener : fFindParentListeners) {
                listener.focusGained(fFindClientInterface);
            }
        }

        public void reportDocked() {
            for (FindParentListener listener : fFindParentListeners) {
                listener.docked(fFindClientInterface);
            }
        }

        public void reportUndocked() {
            for (FindParentListener listener : fFindParentListeners) {
                listener.undocked(fFindClientInterface);
            }
        }
    }

    private final Retriever<JComponent> fComponentRetriever;
    private final SetableChangeNotifier<FindCriteria> fCurrentCriteria;
    private final SetableChangeNotifier<LocationPath> fCurrentFindResult;
    private final FindController fFindController;
    /**
     * Copy-on-write, so listeners may be added or removed while a notification loop iterates over
     * them.
     */
    private final Collection<FindParentListener> fFindParentListeners = new CopyOnWriteArrayList<FindParentListener>();
    private final ReportListener fReportListener;

    public FindClient(FindAppSet findAppSet, Retriever<JComponent> componentRetriever) {
        fFindController = findAppSet.getController();
        fCurrentCriteria = findAppSet.getCriteriaNotifier();
        fCurrentFindResult = findAppSet.getResultNotifier();
        fComponentRetriever = componentRetriever;
        fReportListener =
            new FindClientReportListener(fFindParentListeners, this);
    }

    public void closing() {
        for (FindParentListener listener : fFindParentListeners) {
            listener.closing(this);
        }
    }

    public void addFindParentListener(FindParentListener findParentListener) {
        // Positions the find dialog's window relative to the component before registering its
        // listener.
        findParentListener.getWindow().setLocationRelativeTo(fComponentRetriever.get());

        fFindParentListeners.add(findParentListener);
    }

    public void removeFindParentListener(FindParentListener findParentListener) {
        fFindParentListeners.remove(findParentListener);

        // Removing a listener clears the current result to an empty location. After that,
        // FindHighlightStringTransformer no longer highlights any item.
        fCurrentFindResult.set(new EmptyLocation());
    }

    public void findForward(FindEvent event) {
        doFind(event,
               new Runnable() {
                   public void run() {
                       fFindController.next();
                   }
               });
    }

    public ReportListener getReportListener() {
        return fReportListener;
    }

    /**
     * The order matters. Criteria and wrap-around are set before the controller moves, and the
     * result is read only afterwards, so an empty result here means the new criteria found no
     * match.
     */
    private void doFind(FindEvent event, Runnable searchDirection) {
        setFindCriteria(event);
        searchDirection.run();

        if (fCurrentFindResult.get().isEmpty()) {
            showNothingFoundDialog();
        }
    }

    private void setFindCriteria(FindEvent event) {
        FindDialogOptionsInterpreter optionsInterpreter =
            new FindDialogOptionsInterpreter(event.getOptions());

        StringFindCriteria criteria = new StringFindCriteria(event.getFindString(),
                                                             optionsInterpreter.getMatchCase(),
                                                             optionsInterpreter.getWholeWord());

        // Wrap-around goes to the controller directly, while case and whole-word options travel
        // inside the criteria.
        fFindController.setWrapAround(optionsInterpreter.getWrapAround());

        fCurrentCriteria.set(criteria);
    }

    private void showNothingFoundDialog() {
        MJOptionPane.showMessageDialog(getFindDialogWindow(),
                                       ResourceManager.format("find.nothingfound",
                                                              getCurrentCriteriaDescription()),
                                       ResourceManager.getString("find.title"),
                                       JOptionPane.INFORMATION_MESSAGE);
    }

    private Component getFindDialogWindow() {
        // With no registered listener the message has a null parent window; otherwise the first
        // listener's window is the parent.
        if (fFindParentListeners.size() < 1) {
            return null;
        } else {
            return fFindParentListeners.iterator().next().getWindow();
        }
    }

    private String getCurrentCriteriaDescription() {
        // Assumes the current criteria is a StringFindCriteria, which holds after setFindCriteria
        // has run.
        return ((StringFindCriteria) fCurrentCriteria.get()).getString();
    }

    public void findBack(FindEvent event) {
        doFind(event,
               new Runnable() {
                   public void run() {
                       fFindController.previous();
                   }
               });
    }

    public void replace(FindEvent event) {

    }

    public void replaceAll(FindEvent event) {

    }

    public Component getInvoker() {
        return fComponentRetriever.get();
    }

    public void bringForward() {
    }

}
