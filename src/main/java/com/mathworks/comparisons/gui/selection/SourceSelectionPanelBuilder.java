/*
 * Builds the dialog panel where the user picks two sources and a comparison type, then starts or
 * cancels the comparison. The constructor only stores its collaborators, and createPanel must run
 * before any other public method because it creates every widget, lays them out and attaches the
 * listeners. The two editable source combos share one history list and one error reporter, and
 * each is paired with its own browse button. Both combos notify a single DetermineComparisonTypes
 * listener, which is handed the type combo. A change in the type combo goes to
 * ComparisonTypesReadyActionListener, which is handed the Compare button, the subfolder check box
 * and the folder preferences.
 */
package com.mathworks.comparisons.gui.selection;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.comparisons.list.preference.FolderPreferences;
import com.mathworks.comparisons.list.preference.SettingsBackedFolderPreferences;
import com.mathworks.comparisons.param.parameter.CParameterIncludeSubfolders;
import com.mathworks.comparisons.register.ComparisonTypeRegister;
import com.mathworks.comparisons.selection.BrowseAction;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.SelectionPolicies;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.NarrowBevelBorder;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

public class SourceSelectionPanelBuilder implements ComponentBuilder {
    /**
     * Names given to the widgets through setName, each different, so any component of the panel
     * can be looked up by name.
     */
    private static final String COMPARE_BUTTON_NAME = "CompareButton";
    private static final String CANCEL_BUTTON_NAME = "CancelButton";
    private static final String INCLUDE_SUBFOLDERS_CHECKBOX_NAME = "IncludeSubfoldersCheckBox";

    private static final String FIRST_FILE_COMBO_BOX_NAME = "FirstSelectionComboBox";
    private static final String FIRST_BROWSE_BUTTON_NAME = "FirstBrowseButton";
    private static final String SECOND_FILE_COMBO_BOX_NAME = "SecondSelectionComboBox";
    private static final String SECOND_BROWSE_BUTTON_NAME = "SecondBrowseButton";
    private static final String COMPARISON_TYPE_COMBO_BOX_NAME = "ComparisonTypeComboBox";
    private static final String ERROR_TEXT_COMPONENT_NAME = "ErrorTextComponent";

    private static final String SOURCE_SELECTION_PANEL_NAME = "SourceSelectionPanel";
    /**
     * Size of the error text area handed to SourceSelectionErrorReporter: 2 rows by 60 columns.
     */
    private static final int ERROR_TEXT_ROWS = 2;
    private static final int ERROR_TEXT_COLS = 60;

    // Dependency Injections:
    private final SourceSelectionListModel fPreviouslySelectedList;
    private final ComparisonTypeRegister fComparisonTypeRegister;
    private final SelectionPoliciesRegister fSelectionPoliciesRegister;
    private final ComparisonSelection fCurrentSelection;
    /**
     * Shared by both combo models and by DetermineComparisonTypes, so errors from either source
     * show in the one error component.
     */
    private final SourceSelectionErrorReporter fSourceSelectionErrorReporter;

    // Local Components:
    private Component fErrorComponent;
    /**
     * These stay null until createPanel runs; dispose clears only the two combos and the error
     * component.
     */
    private MJButton fCompareButton;
    private MJButton fCancelButton;
    private SourceSelectionPickerButton fFirstBrowseButton;
    private SourceSelectionPickerButton fSecondBrowseButton;
    private SourceSelectionComboBox fFirstSelectionCombo;
    private SourceSelectionComboBox fSecondSelectionCombo;
    private MJComboBox fComparisonTypeComboBox;
    private MJCheckBox fIncludeSubFolders;
    private MJPanel fPanel;

    public SourceSelectionPanelBuilder(final ComparisonTypeRegister comparisonTypeRegister,
                                       final SelectionPoliciesRegister selectionPoliciesRegister,
                                       final SourceSelectionListModel previouslySelectedList,
                                       final ComparisonSelection currentSelection) {
        fComparisonTypeRegister = comparisonTypeRegister;
        fSelectionPoliciesRegister = selectionPoliciesRegister;
        fPreviouslySelectedList = previouslySelectedList;
        fCurrentSelection = currentSelection;
        fSourceSelectionErrorReporter = new SourceSelectionErrorReporter(ERROR_TEXT_ROWS, ERROR_TEXT_COLS, ERROR_TEXT_COMPONENT_NAME);
    }

    /**
     * The order matters: the combos must exist before their browse buttons, fPanel before
     * layoutPanel adds into it, and every widget before the listeners that are built with
     * references to them.
     */
    public void createPanel() {
        fErrorComponent = fSourceSelectionErrorReporter.getComponent();

        fCompareButton = createButton(COMPARE_BUTTON_NAME, "selectiondialog.comparebutton");
        // Compare starts disabled, so setInitialFocus does nothing until the button has been
        // enabled.
        fCompareButton.setEnabled(false);
        fCancelButton = createButton(CANCEL_BUTTON_NAME, "selectiondialog.cancelbutton");
        // A single preferences object is shared by the check box listener and the types-ready
        // listener, so both work on the same stored subfolder setting.
        final FolderPreferences folderPreferences = new SettingsBackedFolderPreferences();
        fIncludeSubFolders = createCheckBox(INCLUDE_SUBFOLDERS_CHECKBOX_NAME, "selectiondialog.includesubfolders");
        // The check box starts disabled and cleared, whatever the stored preference holds.
        fIncludeSubFolders.setEnabled(false);
        fIncludeSubFolders.setSelected(false);
        fIncludeSubFolders.addActionListener(createIncludeSubfoldersListener(folderPreferences));

        fFirstSelectionCombo = createSelectionComboBox(FIRST_FILE_COMBO_BOX_NAME);
        fSecondSelectionCombo = createSelectionComboBox(SECOND_FILE_COMBO_BOX_NAME);
        fFirstBrowseButton = createBrowseButton(FIRST_BROWSE_BUTTON_NAME, fFirstSelectionCombo);
        fSecondBrowseButton = createBrowseButton(SECOND_BROWSE_BUTTON_NAME, fSecondSelectionCombo);
        fComparisonTypeComboBox = createComparisonTypeComboBox(COMPARISON_TYPE_COMBO_BOX_NAME);

        fPanel = new MJPanel();
        fPanel.setName(SOURCE_SELECTION_PANEL_NAME);
        // The error component copies the panel background so that it blends into the dialog.
        fErrorComponent.setBackground(fPanel.getBackground());
        layoutPanel();

        final ComparisonTypesReadyActionListener comparisonTypesListener = createComparisonTypesReady(folderPreferences);
        fComparisonTypeComboBox.addActionListener(comparisonTypesListener);

        final DetermineComparisonTypes determineListener = createDetermineComparisonTypes();
        fFirstSelectionCombo.addActionListener(determineListener);
        fSecondSelectionCombo.addActionListener(determineListener);
    }

    /**
     * Valid only after createPanel, since fCompareButton is null before then and the call would
     * throw NullPointerException.
     */
    public void addCompareActionListener(final ActionListener actionListener) {
        fCompareButton.addActionListener(actionListener);
    }

    public void addCancelActionListener(final ActionListener actionListener) {
        fCancelButton.addActionListener(actionListener);
    }

    public JComponent getComponent() {
        return fPanel;
    }

    /**
     * Repeat calls find the combos already null and skip them; the buttons and the panel are kept.
     */
    public void dispose() {
        if (fFirstSelectionCombo != null) {
            fFirstSelectionCombo.dispose();
            fFirstSelectionCombo = null;
        }
        if (fSecondSelectionCombo != null) {
            fSecondSelectionCombo.dispose();
            fSecondSelectionCombo = null;
        }
        fErrorComponent = null;
    }

    /**
     * Focus moves to Compare only when it is enabled; otherwise Swing's default focus stands.
     */
    public void setInitialFocus() {
        if (fCompareButton.isEnabled()) {
            fCompareButton.requestFocusInWindow();
        }
    }

    /**
     * History entries are applied only when there is no current selection or neither of its slots
     * is set. With history [a, b, c], the first combo shows a and the second shows b. With a
     * single entry, only the first combo is filled. The size checks keep setSelectedIndex from
     * throwing IllegalArgumentException on an index past the end.
     */
    public void setInitialSelections() {
        if ((fCurrentSelection == null)
                || ((fCurrentSelection.getSelection(ComparisonSelection.Index.FIRST) == null)
                && (fCurrentSelection.getSelection(ComparisonSelection.Index.SECOND) == null))) {
            if (fFirstSelectionCombo.getModel().getSize() > 0) {
                fFirstSelectionCombo.setSelectedIndex(0);
            }

            if (fSecondSelectionCombo.getModel().getSize() > 1) {
                fSecondSelectionCombo.setSelectedIndex(1);
            }
        }
    }

    private static MJButton createButton(final String name, final String resourceKey) {
        final MJButton button = new MJButton(ResourceManager.getString(resourceKey));
        button.setName(name);
        return button;
    }

    private static MJCheckBox createCheckBox(final String name, final String resourceKey) {
        final MJCheckBox checkBox = new MJCheckBox(ResourceManager.getString(resourceKey));
        checkBox.setName(name);
        return checkBox;
    }

    /**
     * Each combo gets its own model, but all models share the history list and the error reporter.
     * The maximum row count equals the history capacity, so the drop-down shows every remembered
     * entry without scrolling.
     */
    private SourceSelectionComboBox createSelectionComboBox(final String name) {
        final SourceSelectionComboBoxModel model = new SourceSelectionComboBoxModel(fSelectionPoliciesRegister, fPreviouslySelectedList, fSourceSelectionErrorReporter);
        final SourceSelectionComboBox comboBox = new SourceSelectionComboBox(model);
        comboBox.setName(name);
        comboBox.setEditable(true);
        comboBox.setMaximumRowCount(fPreviouslySelectedList.getMaxSize());
        comboBox.setTipWhenTruncatedEnabled(true);
        registerDropPolicies(comboBox);
        return comboBox;
    }

    /**
     * One drop policy is registered for each policy set in the register, in the register's order.
     */
    private void registerDropPolicies(final SourceSelectionComboBox comboBox) {
        for (final SelectionPolicies policies : fSelectionPoliciesRegister.getAllPolicies()) {
            comboBox.register(policies.createDropPolicy());
        }
    }

    private SourceSelectionPickerButton createBrowseButton(final String name, final SourceSelectionComboBox associatedCombo) {
        final SourceSelectionPickerButton button = new SourceSelectionPickerButton(associatedCombo);
        registerBrowseActions(button, associatedCombo);
        button.setName(name);
        button.setBorder(new NarrowBevelBorder(NarrowBevelBorder.RAISED));
        return button;
    }

    /**
     * Every policy set is passed to the button, even one with no browse action. The button keeps
     * only the first, so the register's order decides which browse action is used. A null action
     * is not linked to the combo.
     */
    private void registerBrowseActions(final SourceSelectionPickerButton button, final SourceSelectionComboBox associatedCombo) {
        for (final SelectionPolicies policies : fSelectionPoliciesRegister.getAllPolicies()) {
            final BrowseAction browseAction = policies.createBrowseAction();
            if (browseAction != null) {
                browseAction.setAssociatedCombo(associatedCombo);
            }
            button.register(policies.getSelectionDataType(), policies.getDescription(), policies.getIcon(), browseAction);
        }
    }

    /**
     * Not editable, and it starts with an empty model; the combo is handed to
     * DetermineComparisonTypes in createPanel.
     */
    private static MJComboBox createComparisonTypeComboBox(final String name)
    {
        final MJComboBox comboBox = new MJComboBox(new DefaultComboBoxModel());
        comboBox.setName(name);
        comboBox.setEditable(false);
        comboBox.setTipWhenTruncatedEnabled(true);
        return comboBox;
    }

    private void layoutPanel() {
        // The columns are a margin, the labels, a field column of at least 240dlu that takes any
        // extra width, a gap, the browse buttons and a margin. Rows 2, 4 and 6 hold the first
        // source, the second source and the type, and row 8 holds the button strip.
        final FormLayout layout = new FormLayout("6dlu, p, 6dlu, 240dlu:grow, 2dlu, p, 6dlu", "4dlu, p, 2dlu, p, 2dlu, p, 4dlu, p, 4dlu");
        // Grouping rows 2, 4 and 6 forces the three input rows to the same height.
        final int[][] rowGroups = {{2, 4, 6}};
        layout.setRowGroups(rowGroups);
        final PanelBuilder builder = new PanelBuilder(layout, fPanel);
        builder.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();
        builder.addLabel(ResourceManager.getString("selectiondialog.first"), cc.xy(2, 2));
        builder.addLabel(ResourceManager.getString("selectiondialog.second"), cc.xy(2, 4));
        builder.addLabel(ResourceManager.getString("selectiondialog.comparisontype"), cc.xy(2, 6));
        builder.add(fFirstSelectionCombo, cc.xy(4, 2));
        builder.add(fSecondSelectionCombo, cc.xy(4, 4));
        builder.add(fComparisonTypeComboBox, cc.xy(4, 6));
        builder.add(fFirstBrowseButton, cc.xy(6, 2));
        builder.add(fSecondBrowseButton, cc.xy(6, 4));

        // Nested strip: the error text sits in the 140dlu column and spans all three rows on the
        // left. The check box spans columns 4 to 6 above Compare and Cancel, and the growing
        // column 3 pushes the buttons to the right.
        final FormLayout buttonLayout = new FormLayout("10dlu, 140dlu, 10dlu:grow, 60dlu, 10dlu, 60dlu", "p, 6dlu, p");
        final PanelBuilder buttonBuilder = new PanelBuilder(buttonLayout);
        buttonBuilder.add(fIncludeSubFolders, cc.xyw(4, 1 , 3, "center,center"));
        buttonBuilder.add(fErrorComponent, cc.xywh(2, 1, 1, 3, "center,center"));
        buttonBuilder.add(fCompareButton, cc.xy(4, 3));
        buttonBuilder.add(fCancelButton, cc.xy(6, 3));
        // The strip spans outer columns 2 to 6, the whole width between the margins.
        builder.add(buttonBuilder.getPanel(), cc.xyw(2, 8, 5));
    }

    private DetermineComparisonTypes createDetermineComparisonTypes() {
        return new DetermineComparisonTypes(fCurrentSelection, fComparisonTypeRegister, fSelectionPoliciesRegister,
                fFirstSelectionCombo, fSecondSelectionCombo, fComparisonTypeComboBox, fSourceSelectionErrorReporter);
    }


    private ComparisonTypesReadyActionListener createComparisonTypesReady(final FolderPreferences folderPreferences)
    {
        return new ComparisonTypesReadyActionListener(fCurrentSelection, fCompareButton, fIncludeSubFolders, folderPreferences);
    }

    /**
     * Each click writes the check box state both to the stored folder preferences and to the
     * current selection's include-subfolders parameter. The assert is checked only when assertions
     * are enabled.
     */
    private ActionListener createIncludeSubfoldersListener(final FolderPreferences folderPreferences) {
        return new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                assert actionEvent.getSource() instanceof MJCheckBox;
                folderPreferences.setIncludeSubfolders(fIncludeSubFolders.isSelected());
                fCurrentSelection.setValue(CParameterIncludeSubfolders.getInstance(), fIncludeSubFolders.isSelected());
            }
        };
    }
}
