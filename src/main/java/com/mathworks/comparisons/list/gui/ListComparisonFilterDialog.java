/*
 * Shows the current file-name filters in an editable list inside a frame and changes the shared
 * filter state only when Apply or OK is pressed. Add, remove and edit update the list model at
 * once but only queue FiltersModificationAction objects in fActions; apply() replays that queue in
 * order against the state held by the SettableChangeNotifier, saves it and sets it back. getFrame
 * is the entry point: it builds the panel, then attachToFrame adds the OK, Cancel and Apply
 * buttons and the Enter and Escape bindings before the frame is packed and shown. Cancel only
 * disposes the frame, so queued edits not yet applied are dropped.
 */
package com.mathworks.comparisons.list.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.common.icons.MiscellaneousIcon;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.list.filter.FileNameFilterDefinition;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.widgets.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog for editing Comparison file filters.
 */
public class ListComparisonFilterDialog extends MJPanel {

    /**
     * Only changed by apply(); edits made in the dialog are queued in fActions until Apply or OK
     * is pressed. Setting the applied state again tells the report to save it and refresh.
     */
    private final SettableChangeNotifier<ListComparisonFilterState> fFilters;

    /**
     * Pending edits in the order the user made them; order matters because an edit is stored as a
     * remove followed by an add.
     */
    private final Collection<FiltersModificationAction> fActions = new ArrayList<FiltersModificationAction>();

    /**
     * Holds what the list shows, which can run ahead of the applied state until apply() replays
     * fActions.
     */
    private final DefaultListModel<FilterBackedListItem> fModel;
    private final MJList fList;

    private final MJButton fRemoveButton;

    private ListComparisonFilterDialog(SettableChangeNotifier<ListComparisonFilterState> filters) {
        fFilters = filters;

        fModel = new DefaultListModel<FilterBackedListItem>();
        // Each list item wraps a new FileNameFilterDefinition made from the existing filter's
        // name, not the filter object itself.
        for (FilterDefinition filter : filters.get().getFilters()) {
            fModel.addElement(new FilterBackedListItem(new FileNameFilterDefinition(
                filter.getName())));
        }
        fList = new MJList(fModel);
        fList.setName("FiltersList");
        fList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Keeps Remove enabled only while a row is selected, so its action normally has a
                // lead selection to read.
                fRemoveButton.setEnabled(!fList.getSelectionModel().isSelectionEmpty());
            }
        });
        fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        MouseAdapter adapter = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a double click edits; on an empty list locationToIndex gives -1, which
                // edit() ignores.
                if (e.getClickCount() == 2) {
                    int index = fList.locationToIndex(e.getPoint());
                    edit(index);
                }
            }
        };
        fList.addMouseListener(adapter);
        fList.setToolTipText(ResourceManager.getString("filters.doubleclickprompt"));

        AddFilterAction addFilterAction = new AddFilterAction();
        MJButton addButton = new MJButton(addFilterAction);
        addButton.setName("AddFilterButton");
        fRemoveButton = new MJButton(new RemoveFilterAction());
        fRemoveButton.setName("RemoveFilterButton");
        // Starts disabled because the new list has no selection yet.
        fRemoveButton.setEnabled(false);

        JComponent buttonGroup = ButtonFactory.makeComponentUtilityButtonGroup(new AbstractButton[]{addButton,
            fRemoveButton});

        JLabel prompt = new JLabel(ResourceManager.getString("filters.prompt"));
        // Two columns with the second growing: the prompt and list span both, while the button
        // group sits in the first only; the list row (row 3) takes the extra height.
        PanelBuilder builder = new PanelBuilder(new FormLayout("p, 0dlu:grow",
            "p, 1dlu, fill:p:grow, 1dlu, p"));
        CellConstraints cc = new CellConstraints();
        builder.add(prompt, cc.xyw(1, 1, 2));
        builder.add(new MJScrollPane(fList), cc.xyw(1, 3, 2));
        builder.add(buttonGroup, cc.xy(1, 5));

        setLayout(new BorderLayout());
        add(builder.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Builds, shows and returns the frame; the caller gets the frame, not the panel.
     */
    public static MJFrame getFrame(Component parent, SettableChangeNotifier<ListComparisonFilterState> filters) {
        ListComparisonFilterDialog dialog = new ListComparisonFilterDialog(filters);

        MJFrame frame = new MJFrame(ResourceManager.getString("filters.title"));
        frame.setName("FiltersDialog");
        frame.setContentPane(dialog);

        // Must run before pack() so the button bar is included in the frame's size.
        dialog.attachToFrame(frame);

        frame.pack();
        frame.setLocationRelativeTo(parent);
        frame.setAlwaysOnTop(true);
        frame.setVisible(true);
        return frame;
    }

    /**
     * Adds the frame-dependent parts: OK and Cancel need the frame to dispose it.
     */
    private void attachToFrame(MJFrame frame) {
        // Button panel
        MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT));

        OKAction okAction = new OKAction(frame);
        MJButton okButton = new MJButton(okAction);
        okButton.setName("FiltersOkButton");
        buttonPanel.add(okButton);

        CancelAction cancelAction = new CancelAction(frame);
        MJButton cancelButton = new MJButton(cancelAction);
        cancelButton.setName("FiltersCancelButton");
        buttonPanel.add(cancelButton);

        MJButton applyButton = new MJButton(new ApplyAction());
        applyButton.setName("FiltersApplyButton");
        buttonPanel.add(applyButton);

        add(buttonPanel, BorderLayout.SOUTH);

        // Borders etc.
        setBorder(new EmptyBorder(5, 5, 0, 5));

        // Key bindings
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel and Enter confirm wherever focus is in the
        // frame.
        frame.getRootPane().registerKeyboardAction(cancelAction, esc, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        frame.getRootPane().registerKeyboardAction(okAction, enter, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Replays every queued edit in order, drops them, then persists and publishes the resulting
     * state.
     */
    public void apply() {
        // Edits the object returned by get() in place, then hands that same object back through
        // set().
        final ListComparisonFilterState filters = fFilters.get();
        for (FiltersModificationAction action : fActions) {
            action.modifyFilters(filters);
        }
        // Clearing after replay means a second Apply with no new edits replays nothing.
        fActions.clear();
        filters.saveToPreferences();
        fFilters.set(filters);
    }

    /**
     * A negative index is a no-op; otherwise a confirmed edit replaces the row and queues a remove
     * of the old item followed by an add of the new definition.
     */
    public void edit(int index) {
        if (index < 0) {
            return;
        }
        
        FilterBackedListItem existingPath = fModel.get(index);
        FileNameFilterDefinition newPath = showEditDialog(existingPath, ResourceManager.getString("filters.editfilter"));

        if (newPath != null) {
            // Remove is queued before add so that replaying leaves only the new filter, even when
            // the text is unchanged.
            fActions.add(new FiltersModificationRemoveAction(existingPath)); 
            fActions.add(new FiltersModificationAddAction(newPath));
            fModel.setElementAt(new FilterBackedListItem(newPath), index);
        }
    }

    /**
     * Returns null when the user cancels the prompt; otherwise keeps prompting until the text is
     * accepted by the FileNameFilterDefinition constructor, pre-filling the prompt with the
     * previous item's name when there is one.
     */
    private FileNameFilterDefinition showEditDialog(FilterBackedListItem previous, String title) {
        FileNameFilterDefinition newPath = null;
        boolean ok = false; // Set to true if we should exit the dialog
        while (!ok) {
            String newPathString = (String) MJOptionPane.showInputDialog(this,
                ResourceManager.getString("filters.enterfilter"), title, JOptionPane.QUESTION_MESSAGE, null, null,
                previous == null ? null : previous.toString());
            try {
                // A null string means the input dialog was cancelled, so the loop exits with
                // newPath still null.
                if (newPathString != null) {
                    newPath = new FileNameFilterDefinition(newPathString);
                }
                ok = true;
            } catch (Exception e) {
                // The constructor's exception message is shown and the prompt is shown again.
                MJOptionPane.showMessageDialog(this, e.getMessage());
                // Don't set ok to true -- keep looping
            }
        }
        return newPath;
    }

    private class RemoveFilterAction extends MJAbstractAction {
        protected RemoveFilterAction() {
            super("", MiscellaneousIcon.REMOVE_ENTRY.getIcon());
        }

        public void actionPerformed(ActionEvent e) {
            // Uses the lead selection index; with single selection mode this is the selected row.
            int index = fList.getSelectionModel().getLeadSelectionIndex();
            FilterBackedListItem selection = fModel.getElementAt(index);
            if (selection != null) {
                // The removal is queued before the row leaves the model so that apply() removes it
                // from the state too.
                fActions.add(new FiltersModificationRemoveAction(selection));
                fModel.remove(index);
            }
        }
    }

    private class AddFilterAction extends MJAbstractAction {
        protected AddFilterAction() {
            super("", MiscellaneousIcon.ADD_ENTRY.getIcon());
        }

        /**
         * Prompts with an empty field and, if accepted, queues the add and appends the row at the
         * end of the list.
         */
        public void actionPerformed(ActionEvent e) {
            String title = ResourceManager.getString("filters.addfilter");
            FileNameFilterDefinition newPath = showEditDialog(null, title);
            if (newPath != null) {
                fActions.add(new FiltersModificationAddAction(newPath));
                fModel.addElement(new FilterBackedListItem(newPath));
            }
        }
    }

    private class ApplyAction extends MJAbstractAction {
        protected ApplyAction() {
            super(MJUtilities.intlString("labelApply"));
        }

        public void actionPerformed(ActionEvent e) {
            apply();
        }
    }

    private class OKAction extends MJAbstractAction {
        private final MJFrame fFrame;

        OKAction(MJFrame frame) {
            super(MJUtilities.intlString("labelOK"));
            fFrame = frame;
        }

        /**
         * Applies before disposing, so OK keeps the queued edits while Cancel does not.
         */
        public void actionPerformed(ActionEvent e) {
            apply();
            fFrame.dispose();
        }
    }

    /**
     * Static because it needs only the frame, not the dialog's queued edits.
     */
    private static class CancelAction extends MJAbstractAction {
        private final MJFrame fFrame;

        protected CancelAction(MJFrame frame) {
            super(MJUtilities.intlString("labelCancel"));
            fFrame = frame;
        }

        public void actionPerformed(ActionEvent e) {
            fFrame.dispose();
        }
    }

    /**
     * One queued edit, replayed by apply() against the live filter state.
     */
    private interface FiltersModificationAction {
        public void modifyFilters(ListComparisonFilterState filters);
    }

    private static class FiltersModificationAddAction implements FiltersModificationAction {
        private final FilterDefinition fFilter;

        protected FiltersModificationAddAction(FilterDefinition filter) {
            fFilter = filter;
        }

        public void modifyFilters(ListComparisonFilterState filters) {
            filters.add(fFilter, false, true);
        }
    }

    private static class FiltersModificationRemoveAction implements FiltersModificationAction {
        private final FilterBackedListItem fFilter;

        protected FiltersModificationRemoveAction(FilterBackedListItem filter) {
            fFilter = filter;
        }

        public void modifyFilters(ListComparisonFilterState filters) {
            // Builds a fresh FileNameFilterDefinition from the item's name to pass to remove,
            // rather than passing the stored filter.
            filters.remove(new FileNameFilterDefinition(fFilter.getFilter().getName()));
        }
    }

    /**
     * List entry wrapping a filter; the list displays it through toString().
     */
    private static class FilterBackedListItem {
        private final FilterDefinition fFilter;

        protected FilterBackedListItem(FilterDefinition filter) {
            fFilter = filter;
        }

        public FilterDefinition getFilter() {
            return fFilter;
        }

        /**
         * The list shows the filter's name, and showEditDialog uses it as the starting text.
         */
        public String toString() {
            return fFilter.getName();
        }
    }

}
