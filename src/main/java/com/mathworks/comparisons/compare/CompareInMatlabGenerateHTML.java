/*
 * Specializes the MATLAB comparison to a function that returns HTML text, which is written to a
 * temporary file and loaded into the embedded browser of a lazily created report decorator. The
 * constructor chooses a temp directory and requires the connector service to start. Display writes
 * the file on the user-action executor and afterwards enables the decorator's controls on the
 * event dispatch thread; failures go to handle, which reports against the browser and re-enables
 * refresh. Report files written are tracked and deleted on close, whereas dispose releases only
 * the decorator.
 */
package com.mathworks.comparisons.compare;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.mathworks.comparisons.decorator.actionid.ActionIDRefresh;
import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.util.threading.MoreFutures;
import com.mathworks.matlabserver.connector.api.Connector;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.toolbox.shared.computils.file.FileUtil;
import com.mathworks.toolbox.shared.computils.threads.EventDispatchExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;

import org.apache.commons.io.FileUtils;

public abstract class CompareInMatlabGenerateHTML extends CompareInMatlab<String> {

    private static final String REPORT_PREFIX = "matlab_comparison_report_";
    private static final String REPORT_SUFFIX = ".html";
    /**
     * Copy-on-write because files are added from the task on the user-action executor while close
     * iterates and clears the list, possibly on another thread.
     */
    private final Collection<File> fTempFiles = new CopyOnWriteArrayList<File>();
    private final File fTemporaryDirectory;

    /**
     * Volatile since it is created in getDecorator but read by display and error handling on other
     * threads; while null, results are not displayed.
     */
    private volatile HTMLReportDecorator fHTMLReportDecorator = null;

    protected CompareInMatlabGenerateHTML(final ComparisonData comparisonData,
                                          final String asyncFunc) {
        super(comparisonData, asyncFunc);
        fTemporaryDirectory = createTempDirectory();
        try {
            // Any failure to start the connector aborts construction with an
            // IllegalStateException.
            Connector.ensureServiceOn();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private File createTempDirectory() {
        try {
            // Resolves to a canonical matlab/comparisons folder under the system temp directory;
            // if that throws IOException the system temp directory itself is used.
            final File canonicalFile = FileUtils.getFile(FileUtils.getTempDirectory(), "matlab", "comparisons").getCanonicalFile();
            FileUtil.makeDirIfItDoesNotExist(canonicalFile);
            return canonicalFile;
        } catch (IOException e1) {
            //return system temp folder
            return FileUtils.getTempDirectory();
        }
    }

    @Override
    public ReportCustomization getDecorator() {
        // Created on first call and reused until dispose resets the field to null.
        if (fHTMLReportDecorator == null) {
            fHTMLReportDecorator = createDefaultDecorator();
        }
        return fHTMLReportDecorator;
    }

    @Override
    public void close() {
        // The decorator is closed before its report files are deleted, then the superclass closes.
        if (fHTMLReportDecorator != null) {
            fHTMLReportDecorator.close();
        }
        deleteExistingTempFiles();
        super.close();
    }

    @Override
    public void dispose() {
        // Clearing the field lets a later getDecorator build a fresh decorator; temp files are
        // left for close.
        if(fHTMLReportDecorator!=null){
            fHTMLReportDecorator.dispose();
            fHTMLReportDecorator = null;
        }
    }

    @Override
    protected void displayComparisonResult(final String htmlText) {
        // Reads the volatile field once so a concurrent dispose cannot turn it null between the
        // check and the use.
        final HTMLReportDecorator htmlReportDecorator = fHTMLReportDecorator;
        // With no decorator or browser the result is dropped without throwing, so the superclass
        // still fires the finished event normally.
        if (htmlReportDecorator == null) return;
        final EmbeddedHTMLBrowser htmlBrowser = htmlReportDecorator.getHTMLBrowser();
        if (htmlBrowser == null) return;

        // An empty result reaches the superclass catch and is reported through handle with
        // failed=false.
        if (htmlText.isEmpty()) {
            throw new IllegalStateException("Cannot display empty comparison result");
        }

        // createTempFile gives each report a unique name such as
        // matlab_comparison_report_<random>.html; the file is tracked only after the write
        // succeeds, and loaded afterwards.
        final ListenableFutureTask<Void> future = ListenableFutureTask.create(() -> {
            final File htmlReportFile = File.createTempFile(REPORT_PREFIX, REPORT_SUFFIX, fTemporaryDirectory);
            Files.write(htmlText, htmlReportFile, Charsets.UTF_8);
            fTempFiles.add(htmlReportFile);
            htmlBrowser.load(htmlReportFile.toURI().toString());
            return null;
        });

        // Controls are re-enabled on the event dispatch executor once the task has run.
        MoreFutures.after(future, htmlReportDecorator::enableControls, null, new EventDispatchExecutor());

        // Write or load failures are wrapped like in the superclass and reported with
        // failed=false.
        MoreFutures.onFailure(future, throwable -> handle(throwable instanceof Exception ? (Exception) throwable : new RuntimeException(throwable), false));

        // Nothing is written or loaded until the task is submitted here.
        fUIServiceSet.getUserActionExecutor().submit(future);
    }

    @Override
    protected void handle(final Exception throwable, boolean failed) {
        // Runs on the event dispatch thread because it shows Swing errors and changes Action
        // state. With a decorator, the error is shown against the browser component (or none) and
        // refresh is enabled so the user can retry; without one a plain error report is shown.
        MJUtilities.runOnEventDispatchThread(() -> {
            final HTMLReportDecorator htmlReportDecorator = fHTMLReportDecorator;
            if (null != htmlReportDecorator) {
                final EmbeddedHTMLBrowser browser = htmlReportDecorator.getHTMLBrowser();
                SwingExceptionHandler.handle(throwable, (null == browser) ? null : browser.getComponent());
                final Action refresh = htmlReportDecorator.getActionManager().getAction(ActionIDRefresh.getInstance().getName());
                if (null != refresh) {
                    refresh.setEnabled(true);
                }
            } else {
                SwingExceptionHandler.handle(throwable);
            }
        });
    }

    protected abstract HTMLReportDecorator createDefaultDecorator();

    private void deleteExistingTempFiles() {
        // Files that cannot be deleted now are marked for deletion when the JVM exits; the list is
        // cleared either way.
        fTempFiles.stream().filter(file -> !FileUtils.deleteQuietly(file)).forEach(File::deleteOnExit);
        fTempFiles.clear();
    }
}
