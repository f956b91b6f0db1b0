/*
 * Drives a list comparison between two sources. It holds comparison parameters that persist across
 * calls, a shared filter state, a UI service set and a thread pool, and for each compareAndDisplay
 * call it creates a ListComparisonGenerator that runs its work on that pool. getDecorator creates
 * the HTML report decorator on first use and hands it to the current generator, and later
 * generators receive it through their constructor. close stops the generator and closes the
 * decorator. dispose releases the decorator and the filter dialog and shuts the pool down, waiting
 * up to 20 seconds.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.ComparisonEventSourceImpl;
import com.mathworks.comparisons.decorator.actionid.ActionIDEditFilters;
import com.mathworks.comparisons.decorator.htmlreport.HTMLListReportDecorator;
import com.mathworks.comparisons.decorator.impl.AbstractComparisonAction;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.data.CEventDataComparisonFinished;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.gui.util.UIServiceSetAdaptor;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.list.gui.ListComparisonFilterDialog;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterUIExecutor;
import com.mathworks.comparisons.scm.SourceControlMergeDataUtils;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.SettableAlwaysNotify;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.threads.RejectedTaskLogger;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.util.DaemonThreadFactory;

import java.awt.event.ActionEvent;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Class responsible for providing a list comparison.
 */
public class ListComparison extends ComparisonEventSourceImpl {

    /**
     * Replaced on every compareAndDisplay; volatile so that reads from other threads see the
     * latest generator.
     */
    private volatile ListComparisonGenerator fGenerator;
    private HTMLListReportDecorator fReportDecorator;
    private volatile EditFiltersAction fEditFilters;
    /**
     * Shared by each generator, the report decorator and the filter dialog, so edits made in the
     * dialog act on the same state the generators receive.
     */
    private final SettableChangeNotifier<ListComparisonFilterState> fFilters;
    private final ComparisonParameterSet fComparisonParameters;
    private final UIServiceSet fUIServiceSet;
    /**
     * One pool serves every generator this comparison creates, until dispose shuts it down.
     */
    private final ThreadPoolExecutor fComparisonExecutor;

    public ListComparison(ComparisonData compData) {
        super(compData);
        // UIExecutor and Services
        ComparisonServiceSet services = ComparisonUtilities.getServiceSet(compData);
        fUIServiceSet = new UIServiceSetAdaptor(services, CParameterUIExecutor.getUIExecutor(compData));
        fComparisonParameters = compData.getComparisonParameters();
        // Default Filters
        fFilters = new SettableAlwaysNotify<ListComparisonFilterState>(new ListComparisonFilterState());
        // Executor for Comparison Tasks - this is where each future's task will be run
        int maximumPoolSize = Math.max(4, Runtime.getRuntime().availableProcessors());
        fComparisonExecutor = new ThreadPoolExecutor(maximumPoolSize,
                                                     maximumPoolSize,
                                                     60L, TimeUnit.SECONDS,
                                                     new LinkedBlockingQueue<Runnable>(),
                                                     new DaemonThreadFactory("List Comparison Executor"),
                                                     new RejectedTaskLogger(fUIServiceSet.getLogger()));
        // Lets every idle thread exit after 60 seconds, so a comparison with no pending work holds
        // no threads.
        fComparisonExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Disposes of any previous generator, merges the given parameters into the
     * comparison parameters and starts generating a new list comparison between
     * source1 and source2.
     *
     * @param source1          - primary source or generally top level source.
     * @param source2          - secondary source or generally top level source to compare against source1.
     * @param parameterDelta   - comparison parameters that define the comparison and affect how it is generated.
     */
    @Override
    public void compareAndDisplay(ComparisonSource source1, ComparisonSource source2, ComparisonParameterSet parameterDelta) {
        // The previous generator is disposed before its replacement is created.
        if (fGenerator != null) {
            fGenerator.dispose();
        }
        if (parameterDelta != null) {
            // The delta is merged into parameters that persist across calls. A null delta leaves
            // them unchanged.
            fComparisonParameters.addAll(parameterDelta);
        }
        // fReportDecorator is still null here if getDecorator has not yet been called;
        // getDecorator later passes it to this generator.
        fGenerator = new ListComparisonGenerator(this, fReportDecorator, source1, source2, fComparisonParameters, fFilters, fUIServiceSet,
                                                 fComparisonExecutor);
        fGenerator.start();
    }

    /**
     * @return the HTML report decorator used by this comparison, created on first use.
     */
    @Override
    public ReportCustomization getDecorator() {
        // Built only once; merge data is derived only when comparison parameters exist.
        if (fReportDecorator == null) {
            fEditFilters = new EditFiltersAction();
            fReportDecorator = new HTMLListReportDecorator(fEditFilters, fFilters, getEventDispatcher(),
                                                           fComparisonParameters == null ? null : SourceControlMergeDataUtils.getMergeData(fComparisonParameters), this, fUIServiceSet);
            // A generator started before the decorator existed receives it now.
            if (fGenerator != null) {
                fGenerator.setDecorator(fReportDecorator);
            }
        }
        return fReportDecorator;
    }

    /**
     * @see ListComparisonGenerator#firstReportUpdateCompleted()
     * @return true if the first report update is completed.
     */
    public boolean firstReportUpdateCompleted() {
        // Needs a current generator: before the first compareAndDisplay or after close, fGenerator
        // is null.
        return fGenerator.firstReportUpdateCompleted();
    }

    /**
     * Terminates resources used by this comparison.
     */
    @Override
    public void close() {
        // Clearing the field makes getReportID return an empty string and keeps a later
        // compareAndDisplay from disposing this generator a second time.
        if (fGenerator != null) {
            fGenerator.dispose();
            fGenerator = null;
        }
        if (fReportDecorator != null) {
            fReportDecorator.close();
        }
        super.close();
    }

    /**
     * Disposes of resources managed by the class.
     */
    @Override
    public void dispose() {
        if (fReportDecorator != null) {
            fReportDecorator.dispose();
            fReportDecorator = null;
        }
        if (fEditFilters != null) {
            fEditFilters.dispose();
            fEditFilters = null;
        }
        try {
            // shutdown lets queued tasks finish but accepts no new ones; if the 20-second wait is
            // interrupted, the interruption is logged as a warning.
            fComparisonExecutor.shutdown();
            fComparisonExecutor.awaitTermination(20, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            fUIServiceSet.getLogger().log(Level.WARNING, e);
        }
    }

    void fireComparisonFinishedEvent() {
        getEventDispatcher().fireComparisonEvent(new ComparisonEvent(this, CEventDataComparisonFinished.getInstance()));
    }

    public String getReportID() {
        // An empty string stands for the case where no generator exists.
        return fGenerator != null ? fGenerator.getReportID() : "";
    }

    /**
     * Opens the filter editing dialog, keeping at most one visible frame at a time; it is created
     * together with the report decorator in getDecorator.
     */
    private class EditFiltersAction extends AbstractComparisonAction {

        private MJFrame fFrame;

        EditFiltersAction() {
            super(ActionIDEditFilters.getInstance());
        }

        @Override
        @ThreadCheck(access = OnlyEDT.class)
        public void actionPerformed(ActionEvent event) {
            // A frame that is still visible is brought to focus instead of opening a second
            // dialog.
            if (fFrame != null && fFrame.isVisible()) {
                fFrame.requestFocus();
                return;
            }
            // The dialog is tied to the report's HTML renderer component and to the shared filter
            // state, which relies on fReportDecorator already existing when the action fires.
            fFrame = ListComparisonFilterDialog.getFrame(fReportDecorator.getHtmlRendererComponent(), fFilters);
        }

        @ThreadCheck(access = OnlyEDT.class)
        public void dispose() {
            if (fFrame != null) {
                fFrame.dispose();
            }
        }
    }
}
