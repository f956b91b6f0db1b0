/*
 * Shows a dialog, limited to the event dispatch thread, where the user picks comparison sources;
 * SourceSelectionPanelBuilder supplies the content panel with its Compare and Cancel buttons. The
 * ComparisonSelection is shared with the builder, so the builder fills it in and the Compare
 * action reads it. Compare records local files in the previously-compared list, submits the
 * comparison to ComparisonsExecutor and disposes the dialog. Cancel only disposes it.
 */
package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.register.ComparisonTypeRegister;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.ComparisonSourceType;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.util.ComparisonsExecutor;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

/**
 * Access is limited to the event dispatch thread, while the comparison itself runs on
 * ComparisonsExecutor (see CompareAction).
 */
@ThreadCheck(access = OnlyEDT.class)
public class SourceSelectionDialog extends MJDialog {
    private static final String SOURCE_SELECTION_DIALOG = "SourceSelectionDialog";

    private final ComparisonSelection fSelection;
    private final SourceSelectionPanelBuilder fPanelBuilder;
    private final Component fParentComponent;
    private final SourceSelectionListModel fPreviousComparedList;

    /**
     * Built by create(); null means the panel is not built yet or the dialog has been disposed.
     */
    private MJPanel fPanel = null;

    public SourceSelectionDialog(ComparisonTypeRegister comparisonTypeRegister,
                                 SelectionPoliciesRegister selectionPoliciesRegister,
                                 SourceSelectionListModel previouslyComparedModel,
                                 ComparisonSelection sourceSelections,
                                 Component parentComponent) {
        fSelection = sourceSelections;
        fPreviousComparedList = previouslyComparedModel;
        fParentComponent = parentComponent;
        fPanelBuilder = new SourceSelectionPanelBuilder(comparisonTypeRegister,
                                                        selectionPoliciesRegister,
                                                        fPreviousComparedList,
                                                        fSelection);

        create();
        // This runs after create(), which sets HIDE_ON_CLOSE, so this value wins: closing the
        // window disposes the dialog and, through dispose(), the panel builder.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Runs every time the dialog is shown and before the window appears, so the builder's
            // initial selections are applied again on each showing.
            fPanelBuilder.setInitialSelections();
        }

        super.setVisible(visible);
    }

    @Override
    public void dispose() {
        // The builder is disposed first, then the panel reference is cleared, so a later create()
        // would build a fresh panel.
        fPanelBuilder.dispose();
        fPanel = null;

        super.dispose();
    }

    private void create() {
        // The guard keeps an existing panel, so its Compare and Cancel listeners are added only
        // once.
        if (fPanel == null) {
            fPanelBuilder.createPanel();
            fPanelBuilder.addCompareActionListener(new CompareAction());
            fPanelBuilder.addCancelActionListener(new CancelAction());

            // The cast assumes the builder's component is an MJPanel.
            fPanel = (MJPanel) fPanelBuilder.getComponent();
        }

        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setContentPane(fPanel);
        setName(SOURCE_SELECTION_DIALOG);
        setTitle(ResourceManager.getString("selectiondialog.title"));
        pack();
        // The minimum size is fixed at the packed size, so the dialog cannot shrink below its
        // content's preferred layout.
        setMinimumSize(getPreferredSize());
    }

    private class CancelAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            dispose();
        }
    }

    private class CompareAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            addSourcesToPreviouslyComparedList();

            // The comparison runs off the event thread; the dialog is disposed right after
            // submitting, without waiting for the comparison to finish.
            ComparisonsExecutor.getInstance().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        ComparisonUtilities.startComparison(fSelection);
                    }
                }
            );

            dispose();
        }

        /**
         * Adds selected local sources to the Previously Compared list.
         */
        private void addSourcesToPreviouslyComparedList() {
            List<ComparisonSource> sources = fSelection.getComparisonSources();
            // Walks the sources from last to first, so for sources A then B the list receives B
            // first and A second.
            for (int sourceIdx = sources.size() - 1; sourceIdx >= 0; sourceIdx--) {
                ComparisonSource source = sources.get(sourceIdx);
                if (isLocalSource(source)) {
                    // The absolute-name property is used as a file path; isLocalSource has already
                    // checked that it is present. The empty array passes no extra property info.
                    fPreviousComparedList.add(new File(source.getPropertyValue(CSPropertyAbsoluteName.getInstance(),
                            new ComparisonSourcePropertyInfo[0])));
                }
            }
        }

        /**
         * A source counts as local only if it has both a readable location and an absolute name;
         * any other source is left out of the list.
         */
        private boolean isLocalSource(ComparisonSourceType source) {
            return source.hasProperty(CSPropertyReadableLocation.getInstance()) &&
                   source.hasProperty(CSPropertyAbsoluteName.getInstance());
        }
    }
}
