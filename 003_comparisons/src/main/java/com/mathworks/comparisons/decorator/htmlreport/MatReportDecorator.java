/*
 * Adds MAT-file controls to the HTML report toolstrip. When the comparison parameters carry source
 * control merge data, it also adds an accept tab. The accept actions get the file to save from a
 * Retriever and close the owning report on the EDT. Merge data is read from the parameters twice,
 * once for the parent and once for this class. Both reads use the same helper, so they should
 * agree.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.htmlreport.toolstrip.MatComparisonToolstripConfigurationContributor;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.gui.actions.AcceptActionsFactory;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.report.toolstrip.AcceptToolsTabConfigurationFactory;
import com.mathworks.comparisons.gui.util.UIServiceSetAdaptor;
import com.mathworks.comparisons.main.ComparisonServiceSet;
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
    /**
     * Separate from the parent's private contributor, but built on the same action manager, so
     * both contribute controls for the same action instances.
     */
    private final ToolstripConfigurationContributor fToolstripConfigurationContributor;
    private final SourceControlMergeData fSourceControlMergeData;
    private final ComparisonServiceSet fComparisonServiceSet;
    private final ComparisonParameterSet fComparisonParameters;
    /**
     * Asked for its file only when an accept action saves.
     */
    private final Retriever<File> fRightFile;


    public MatReportDecorator(ComparisonEventDispatcher eventDispatcher, ComparisonParameterSet params,
                              ComparisonServiceSet comparisonServiceSet, Retriever<File> rightFile) {
        // The merge data is computed by a static helper because super must be the first statement.
        // Passing it up makes the parent register a disabled Swap Sides during merges.
        super(eventDispatcher, getSourceControlMergeData(params));
        fSourceControlMergeData = getSourceControlMergeData(params);
        fComparisonParameters = params;
        fComparisonServiceSet = comparisonServiceSet;
        fRightFile = rightFile;
        fToolstripConfigurationContributor = new MatComparisonToolstripConfigurationContributor(getActionManager());
    }

    private static SourceControlMergeData getSourceControlMergeData(ComparisonParameterSet comparisonParameters) {
        return SourceControlMergeDataUtils.getMergeData(comparisonParameters);
    }

    @Override
    public ToolstripConfiguration getToolstripConfiguration(ToolstripConfiguration configuration) {
        // The parent's controls are added first, then the MAT controls, into the same
        // configuration object.
        ToolstripConfiguration configurationWithParentConfigurations = super.getToolstripConfiguration(configuration);
        fToolstripConfigurationContributor.contributeToConfiguration(configurationWithParentConfigurations);

        // The accept tab is added only for merges, that is, only when merge data is present.
        if (fSourceControlMergeData != null) {
            final AcceptToolsTabConfigurationFactory acceptTabFactory =
                    new AcceptToolsTabConfigurationFactory(
                            configuration.getTabConfiguration("COMPARISON"),
                            AcceptActionsFactory.createAcceptActions(
                                    new UIServiceSetAdaptor(fComparisonServiceSet),
                                    new AcceptActionsFactory.SaveFile() {
                                        @Override
                                            public File save() throws ComparisonException {
                                            // Nothing is written here. The accept actions receive
                                            // whatever file the retriever returns.
                                            return fRightFile.get();
                                        }
                                    },
                                    new AcceptActionsFactory.CloseReport() {
                                        @Override
                                        public void closeReport() {
                                            // Closing is posted to the EDT, so the caller's thread
                                            // does not matter.
                                            SwingUtilities.invokeLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Finds the report that owns the renderer component.
                                                    // This works only while the browser exists; after
                                                    // dispose, getHtmlRendererComponent fails.
                                                    GUIUtil.getOwningComparisonReport(getHtmlRendererComponent()).close();
                                                }
                                            });
                                        }
                                    },
                                    new CompoundMergeSessionFinishListener(fComparisonParameters),
                                    fSourceControlMergeData.getTargetFileInformation().getFile()),
                            fComparisonParameters);
            // The tab is built from the existing COMPARISON tab configuration. It uses the merge's
            // target file as the file the accept actions apply to.
            configurationWithParentConfigurations.addTab(acceptTabFactory.createConfiguration());
        }

        // The parent returns its argument, so this is the same object that was extended above.
        return configuration;
    }
}
