/*
 * A dialog where the user chooses comparison sources; the panel is built by
 * SourceSelectionPanelBuilder. A static stack keeps only the most recently shown open dialog
 * always on top, and disposing a dialog hands that state back to the next one. Compare records
 * local sources in the shared recent list, then starts the comparison on the ComparisonsExecutor
 * and disposes the dialog. Cancel only disposes it.
 */
package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.register.ComparisonTypeRegister;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.source.ComparisonSource;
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
import java.util.Stack;

import javax.swing.WindowConstants;

/**
 * The annotation confines use of this class to the event dispatch thread, which the shared static
 * stack depends on.
 */
@ThreadCheck(access = OnlyEDT.class)
public class SourceSelectionDialog extends MJDialog {

    public static final String SOURCE_SELECTION_DIALOG = "SourceSelectionDialog"; //$NON-NLS-1$
    
    /**
     * Shared by all instances. The element at the top is the dialog that is currently always on
     * top.
     */
    private static final Stack<SourceSelectionDialog> OPEN_DIALOGS = new Stack<SourceSelectionDialog>();
    
    private final ComparisonSelection fSelection;
    private final SourceSelectionPanelBuilder fPanelBuilder;
    private final Component fParentComponent;
    /**
     * The same list model is given to the panel builder, so files added on Compare appear in the
     * selection lists.
     */
    private final SourceSelectionListModel fPreviousComparedList;
    private MJPanel fPanel = null;

    public SourceSelectionDialog(final ComparisonTypeRegister comparisonTypeRegister,
                                 final SelectionPoliciesRegister selectionPoliciesRegister,
                                 final SourceSelectionListModel sourceSelectionListModel,
                                 final ComparisonSelection comparisonSelection,
                                 final Component parentComponent) {
        fSelection = comparisonSelection;
        fPreviousComparedList = sourceSelectionListModel;
        fParentComponent = parentComponent;
        fPanelBuilder = new SourceSelectionPanelBuilder(comparisonTypeRegister,
                                                        selectionPoliciesRegister,
                                                        sourceSelectionListModel,
                                                        fSelection);
        this.create();
        // This runs after create(), which sets HIDE_ON_CLOSE, and replaces it. Closing the window
        // therefore goes through dispose and removes the dialog from the stack.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Overridden method to show initially selected panel.
     */
    @Override
    public void show() {
        // The dialog is pushed and raised before it becomes visible. Each call pushes it once
        // more.
        setDialogOnTop();
        fPanelBuilder.setInitialSelections();
        setLocationRelativeTo(fParentComponent);
        super.show();
    }

    /**
     * Should always be called on EDT
     */
    private void setDialogOnTop() {
    	if (!SourceSelectionDialog.OPEN_DIALOGS.isEmpty()) {
    		SourceSelectionDialog.OPEN_DIALOGS.peek().setAlwaysOnTop(false);
    	}
    	setAlwaysOnTop(true);
    	SourceSelectionDialog.OPEN_DIALOGS.push(this);    	
    }
    
    /**
     * Overridden method to disposes the session resources.
     */
    @Override
    public void dispose() {
        // The stack is updated before the panel builder releases its resources.
        setPreviousDialogOnTop();
        fPanelBuilder.dispose();
        fPanel = null;
        super.dispose();
    }

    /**
     * Should always be called on EDT.
     */
	private void setPreviousDialogOnTop() {
		setAlwaysOnTop(false);
		// remove rather than pop, because the dialog being closed need not be the top of the
		// stack.
		SourceSelectionDialog.OPEN_DIALOGS.remove(this);
		if (!SourceSelectionDialog.OPEN_DIALOGS.isEmpty()) {
			SourceSelectionDialog.OPEN_DIALOGS.peek().setAlwaysOnTop(true);
		}
	}

	private void create() {
            // The panel and its listeners are created only once per dialog.
            if (fPanel == null) {
                fPanelBuilder.createPanel();
                fPanelBuilder.addCompareActionListener(new CompareAction());
                fPanelBuilder.addCancelActionListener(new CancelAction());
                fPanel = (MJPanel) fPanelBuilder.getComponent();
            }
            setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            setContentPane(fPanel);
            setName(SOURCE_SELECTION_DIALOG);
            setTitle(ResourceManager.getString("selectiondialog.title")); //$NON-NLS-1$
            // Packing first makes the preferred size reflect the laid-out components, so the
            // minimum size matches the packed size.
            this.pack();
            //update the minimum size to the preferred size with all the components packed
            this.setMinimumSize(this.getPreferredSize());
            //set the initial focus
            fPanelBuilder.setInitialFocus();
        }

    /**
     * {@code CompareAction} is invoked when the <em>Compare</em> button is pressed.
     */
    private class CompareAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            addSourcesToPreviouslyComparedList();
            // The comparison runs on the executor, off the event dispatch thread, and the dialog
            // is disposed without waiting for it.
            ComparisonsExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ComparisonUtilities.startComparison(fSelection);
                }
            });
            SourceSelectionDialog.this.dispose();
        }

        private void addSourcesToPreviouslyComparedList() {
            final List<ComparisonSource> sources = fSelection.getComparisonSources();
            // Go backwards through the list so the list remains in due order
            for (int i = sources.size() - 1; i >= 0; i--) {
                ComparisonSource source = sources.get(i);
                if (isLocalSource(source)) {
                    fPreviousComparedList.add(new File(source.getPropertyValue(CSPropertyAbsoluteName.getInstance())));
                }
            }
        }

        private boolean isLocalSource(ComparisonSourceType source) {
            // A source counts as local only when it has both a readable location and an absolute
            // name. The absolute name becomes the path of the File that is recorded.
            return source.hasProperty(CSPropertyReadableLocation.getInstance()) && 
            		source.hasProperty(CSPropertyAbsoluteName.getInstance());
        }
    }

    /**
     * {@code CancelAction} is invoked when the <em>Cancel</em> button is pressed.
     */
    private class CancelAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // Cancel starts no comparison and leaves the recent list untouched.
            SourceSelectionDialog.this.dispose();
        }
    }

}
