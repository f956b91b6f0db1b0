/*
 * Extends the HTML report with Mat-specific toolstrip content, and adds an accept tab when the
 * comparison parameters carry source control merge data. The accept tab's save action returns the
 * file from the right-file retriever, its close action closes the owning report later on the event
 * dispatch thread, and a merge-session finish listener is built from the same parameters. Merge
 * data is looked up from the parameters twice: once for the parent, which uses it to disable swap
 * sides, and once for this class's own field.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.htmlreport.toolstrip.MatComparisonToolstripConfigurationContributor;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.gui.actions.AcceptActionsFactory;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.report.toolstrip.AcceptToolsTabConfigurationFactory;
import com.mathworks.comparisons.merge.CompoundMergeSessionFinishListener;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfigurationContributor;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlMergeDataUtils;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.io.File;

import javax.swing.SwingUtilities;

public class MatReportDecorator extends HTMLReportDecorator {
    private final ToolstripConfigurationContributor fToolstripConfigurationContributor;
    private final SourceControlMergeData fSourceControlMergeData;
    private final ComparisonParameterSet fComparisonParameters;
    private final Retriever<File> fRightFile;

    public MatReportDecorator(final ComparisonEventDispatcher eventDispatcher,
                              final ComparisonParameterSet comparisonParameters,
                              final UIServiceSet uiServices,
                              final Retriever<File> rightFile) {
        // A static helper is used here because instance methods cannot be called before super; the
        // lookup is repeated on the next line to keep a copy in this class.
        super(eventDispatcher, getSourceControlMergeData(comparisonParameters), uiServices);
        fSourceControlMergeData = getSourceControlMergeData(comparisonParameters);
        fComparisonParameters = comparisonParameters;
        fRightFile = rightFile;
        fToolstripConfigurationContributor = new MatComparisonToolstripConfigurationContributor(getActionManager());
    }

    private static SourceControlMergeData getSourceControlMergeData(final ComparisonParameterSet parameters) {
        return SourceControlMergeDataUtils.getMergeData(parameters);
    }

    @Override
    public ToolstripConfiguration getToolstripConfiguration(final ToolstripConfiguration baseConfiguration) {
        ToolstripConfiguration configuration = super.getToolstripConfiguration(baseConfiguration);
        fToolstripConfigurationContributor.contributeToConfiguration(configuration);
        // Without merge data there is no target file and no accept tab, so the configuration holds
        // only the base and Mat content.
        if (fSourceControlMergeData != null) {
            // The accept tab is derived from the tab that the incoming configuration holds under
            // the key COMPARISON.
            configuration.addTab(new AcceptToolsTabConfigurationFactory(baseConfiguration.getTabConfiguration("COMPARISON"),
                    AcceptActionsFactory.createAcceptActions(fUIServiceSet, new AcceptActionsFactory.SaveFile() {
                        @Override
                        public File save() throws ComparisonException {
                            // Saving returns the file the right-file retriever yields; nothing is
                            // written in this method.
                            return fRightFile.get();
                        }
                    }, new AcceptActionsFactory.CloseReport() {
                        @Override
                        public void closeReport() {
                            // Closing is deferred to the event dispatch thread, which the EDT-only
                            // getHtmlRendererComponent needs. The browser must still exist when
                            // the task runs, or that call throws.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    GUIUtil.getOwningComparisonReport(getHtmlRendererComponent()).close();
                                }
                            });
                        }
                    }, new CompoundMergeSessionFinishListener(fComparisonParameters), fSourceControlMergeData.getTargetFileInformation().getFile()), fComparisonParameters)
                            .createConfiguration());
        }

        // Returns the incoming object, which the parent filled in place and to which the accept
        // tab, if any, was added.
        return baseConfiguration;
    }
}
