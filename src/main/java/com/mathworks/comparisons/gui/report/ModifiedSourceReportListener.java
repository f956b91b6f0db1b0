package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.gui.dialogs.FileChangedWarningDialog;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.util.ResourceManager;

import javax.swing.SwingUtilities;

/**
 * Modified Source {@link ReportListener} that warns user, when the sources have been modified
 */
public class ModifiedSourceReportListener implements ReportListener {

    private final ComparisonReport fComparisonReport;
    private final ComparisonData fComparisonData;
    private final ComparisonServiceSet fComparisonServiceSet;

    /**
     * Serializes checks triggered by repeated activations.
     */
    private final Object fSyncCheckLock = new Object();

    /**
     * @param comparisonReport  used to display report message for the user, and decide whether the report should be
     *                          updated. Also used to make UI changes (repaint, revalidate).
     * @param comparisonData    the comparison data containing comparison sources being watched for modification.
     * @param comparisonServiceSet provides the executor service the modification check runs on.
     */
    public ModifiedSourceReportListener(ComparisonReport comparisonReport, ComparisonData comparisonData,
                                        ComparisonServiceSet comparisonServiceSet) {
        fComparisonReport = comparisonReport;
        fComparisonData = comparisonData;
        fComparisonServiceSet = comparisonServiceSet;
    }

    @Override
    public void reportDocked() {
        // ignored
    }

    @Override
    public void reportUndocked() {
        // ignored
    }

    /**
     * The check runs on the executor, not the caller's thread. Only the dialog and the repaint go
     * back to the Swing thread.
     */
    @Override
    public void reportActivated() {
        // Check for modified sources on the executor service

        fComparisonServiceSet.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                String nameOfModifiedSource;
                // Check, name lookup and sync share one lock. Once a source is synced, a
                // concurrent check finds nothing modified and returns, so one change gives one
                // warning.
                synchronized (fSyncCheckLock) {
                    if (!isAnySourceModified()) {
                        return;
                    }
                    // The name must be read before syncSources, because after syncing no source is
                    // out of sync.
                    nameOfModifiedSource = getNameOfFirstModifiedSource();
                    syncSources();
                }
                // The message is built and the dialog shown outside the lock, so a waiting user
                // does not hold up later checks.
                final String message = ResourceManager.format("file.changed.warning", nameOfModifiedSource);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        FileChangedWarningDialog.Option dialogResult =
                                FileChangedWarningDialog.showDialog(message, fComparisonReport.getCentralComponent());
                        // The report is repainted whatever the answer. It is refreshed only on
                        // YES.
                        repaintReport();
                        if (dialogResult == FileChangedWarningDialog.Option.YES) {
                            fComparisonReport.refresh();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false when there are no sources.
     */
    private boolean isAnySourceModified() {
        for (ComparisonSource source : fComparisonData.getComparisonSources()) {
            if (source.isOutOfSync()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null only if no source is out of sync. The caller calls this only after
     * isAnySourceModified returned true under the same lock.
     */
    private String getNameOfFirstModifiedSource() {
        for (ComparisonSource source : fComparisonData.getComparisonSources()) {
            if (source.isOutOfSync()) {
                return source.getPropertyValue(CSPropertyAbsoluteName.getInstance());
            }
        }
        return null;
    }

    private void repaintReport() {
        fComparisonReport.revalidate();
        fComparisonReport.repaint();
    }

    /**
     * Syncs every source, not only the modified ones.
     */
    private void syncSources() {
        for (ComparisonSource source : fComparisonData.getComparisonSources()) {
            source.sync();
        }
    }
}
