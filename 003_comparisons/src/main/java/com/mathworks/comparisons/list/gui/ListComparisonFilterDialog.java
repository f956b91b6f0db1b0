/*
 * Lets the user edit the file-name filters held in a ListComparisonFilterState inside its own
 * frame, and holds back every change until it is applied. Add, remove and double-click edit change
 * only the on-screen list model, and each one queues a matching modification object in fActions.
 * Apply or OK replays that queue against the filter state in the order it was recorded, clears it
 * and saves the state to preferences. Cancel or Escape disposes the frame without replaying the
 * queue. The private constructor is reached only through getFrame, which also adds the OK, Cancel
 * and Apply row.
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
 * Provide a dialog box in which the user can edit a list of filters to be applied
 * to the current list filter.
 */
@SuppressWarnings("serial")
public class ListComparisonFilterDialog extends MJPanel {

   /**
    * Enabled only while the list has a selection, through the selection listener set up in the
    * constructor; it starts disabled because nothing is selected at first.
    */
   private final MJButton fRemoveButton;
   private final MJList fList;
   /**
    * Display copy of the filters; it changes at once, whereas fFilters changes only when apply
    * replays the queued actions.
    */
   private final DefaultListModel<FilterBackedListItem> fModel;
   private final ListComparisonFilterState fFilters;
   /**
    * Pending edits in the order the user made them; apply replays and then empties it, so an
    * edit's remove-then-add pair must stay in that order.
    */
   private final Collection<FiltersModificationAction> fActions = new ArrayList<FiltersModificationAction>();

   private ListComparisonFilterDialog(final ListComparisonFilterState filters) {
      super();
      fFilters = filters;
      
      // Each list item wraps a new FileNameFilterDefinition built from the stored filter's name,
      // so the list holds name-based copies rather than the state's own definition objects.
      fModel = new DefaultListModel<FilterBackedListItem>();
      for (final FilterDefinition filter : filters.getFilters()) {
         fModel.addElement(new FilterBackedListItem(new FileNameFilterDefinition(filter.getName())));
      }
      fList = new MJList(fModel);
      fList.setName("FiltersList");
      fList.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(final ListSelectionEvent e) {
            fRemoveButton.setEnabled(!fList.getSelectionModel().isSelectionEmpty());
         }
      });
      // Single selection makes the lead selection index read by the remove action the one selected
      // row.
      fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // A double-click opens the edit prompt for the row under the pointer; locationToIndex
      // returns -1 when the list is empty, and the index check skips that case.
      MouseAdapter mouseListener = new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
             if (e.getClickCount() == 2) {
                 int index = fList.locationToIndex(e.getPoint());
                 if (index >= 0) {
                     edit(index);
                 }
             }
         }
      };
      fList.addMouseListener(mouseListener);
      fList.setToolTipText(ResourceManager.getString("filters.doubleclickprompt"));
      
      final MJButton addButton = new MJButton(new AddFilterAction());
      addButton.setName("AddFilterButton");
      fRemoveButton = new MJButton(new RemoveFilterAction());
      fRemoveButton.setName("RemoveFilterButton");

      fRemoveButton.setEnabled(false);

      final JComponent buttons = ButtonFactory.makeComponentUtilityButtonGroup(new AbstractButton [] { addButton, fRemoveButton });

      final JLabel prompt = new JLabel(ResourceManager.getString("filters.prompt"));
      // Column 1 takes its preferred width and column 2 absorbs any extra width; the rows are
      // prompt, gap, a list that grows vertically, gap and buttons. The prompt and list span both
      // columns, while the buttons sit in column 1 only, so they keep their preferred width at the
      // left.
      final PanelBuilder content = new PanelBuilder(new FormLayout("p, 0dlu:grow", "p, 1dlu, fill:p:grow, 1dlu, p"));
      final CellConstraints cc = new CellConstraints();
      content.add(prompt, cc.xyw(1, 1, 2));
      content.add(new MJScrollPane(fList), cc.xyw(1, 3, 2));
      content.add(buttons, cc.xy(1, 5));
      
      setLayout(new BorderLayout());
      // The south region is filled afterwards by attachToFrame with the OK, Cancel and Apply row.
      add(content.getPanel(), BorderLayout.CENTER);
   }

   /**
    * Builds the panel, wraps it in a new frame together with the button row, and shows it centred
    * on parent and kept above other windows; the frame is already visible when it is returned.
    */
   public static MJFrame getFrame(final Component parent, final ListComparisonFilterState filters) {
      final ListComparisonFilterDialog content = new ListComparisonFilterDialog(filters);
      final MJFrame result = new MJFrame(ResourceManager.getString("filters.title"));
      result.setName("FiltersDialog");
      result.setContentPane(content);
      // Runs before pack so that the button row added here is counted in the packed frame size.
      content.attachToFrame(result);
      
      result.pack();
      result.setLocationRelativeTo(parent);
      result.setAlwaysOnTop(true);
      result.setVisible(true);
      return result;
   }

   private void attachToFrame(final MJFrame frame) {
      final MJPanel bb = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
      
      final OKAction okAction = new OKAction(frame);
      final MJButton okButton = new MJButton(okAction);
      okButton.setName("FiltersOkButton");
      bb.add(okButton);
      
      final CancelAction cancelAction = new CancelAction(frame);
      final MJButton cancelButton = new MJButton(cancelAction);
      cancelButton.setName("FiltersCancelButton");      
      bb.add(cancelButton);
      
      final MJButton applyButton = new MJButton(new ApplyAction());
      applyButton.setName("FiltersApplyButton");
      bb.add(applyButton);
      
      add(bb, BorderLayout.SOUTH);
      setBorder(new EmptyBorder(5, 5, 0, 5));
      KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // WHEN_IN_FOCUSED_WINDOW lets Escape cancel and Enter confirm from whichever component in
      // the frame has focus, not only from the buttons.
      frame.getRootPane().registerKeyboardAction(cancelAction, cancel, JComponent.WHEN_IN_FOCUSED_WINDOW);
      KeyStroke ok = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      frame.getRootPane().registerKeyboardAction(okAction, ok, JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   /**
    * Replays the queued actions against the shared filter state in recorded order, then clears the
    * queue so a second Apply does not repeat them, and finally persists the state; the frame stays
    * open.
    */
   public void apply() {
      for (final FiltersModificationAction action : fActions) {
         action.modifyFilters(fFilters);
      }
      fActions.clear();
      fFilters.saveToPreferences();
   }
   
   /**
    * Replaces the row at index when the prompt returns a valid definition, queuing a removal of
    * the old item followed by an add of the new one. For example, editing *.m to *.txt queues
    * Remove(*.m) then Add(*.txt), so apply drops the old name before adding the new one.
    * Cancelling the prompt queues nothing and leaves the row as it was.
    */
   public void edit(int index) {
       final FilterBackedListItem selected = fModel.get(index);
       final FileNameFilterDefinition newFilter = showEditDialog(selected, ResourceManager.getString("filters.editfilter"));
       if (newFilter != null) {
           fActions.add(new FiltersModificationRemoveAction(selected));
           fActions.add(new FiltersModificationAddAction(newFilter));
           fModel.setElementAt(new FilterBackedListItem(newFilter), index);
       }
   }
   
   /**
    * Returns a definition parsed from the user's text, or null when the prompt is cancelled. If
    * the FileNameFilterDefinition constructor throws, its message is shown and the prompt reopens,
    * prefilled again with initialValue's name rather than the rejected text; the field is empty
    * when initialValue is null, as it is for Add.
    */
   private FileNameFilterDefinition showEditDialog(final FilterBackedListItem initialValue, String title) {
      String input = null;
      FileNameFilterDefinition filter = null;
      //Keep asking for input until the filter is valid or the user cancels
      while (true) {
         input = (String) MJOptionPane.showInputDialog(this, ResourceManager.getString("filters.enterfilter"),
               title, JOptionPane.QUESTION_MESSAGE, null, null, (initialValue == null) ? null : initialValue.toString());
         try {
            filter = (input == null) ? null : new FileNameFilterDefinition(input);
            return filter;
         } catch (Exception e) {
             MJOptionPane.showMessageDialog(this, e.getMessage());
         }
      }
   }

   private class RemoveFilterAction extends MJAbstractAction {
      
      protected RemoveFilterAction() {
         super("",
               MiscellaneousIcon.REMOVE_ENTRY.getIcon());
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
         // The button is enabled only while a row is selected, and the list allows one selection
         // at a time, so the lead index is that row.
         final int index = fList.getSelectionModel().getLeadSelectionIndex();
         final FilterBackedListItem selected = fModel.getElementAt(index);
         if (selected != null) {
            // The removal is queued against the list item and the row leaves the display at once;
            // fFilters stays untouched until apply.
            fActions.add(new FiltersModificationRemoveAction(selected));
            fModel.remove(index);
         }
      }
   }

   private class AddFilterAction extends MJAbstractAction {
      
      protected AddFilterAction() {
         super("", 
               MiscellaneousIcon.ADD_ENTRY.getIcon());
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
         String title = ResourceManager.getString("filters.addfilter");
         final FileNameFilterDefinition filter = showEditDialog(null, title);
         if (filter != null) {
            // A new filter is appended to the end of the list and queued as an add.
            fActions.add(new FiltersModificationAddAction(filter));
            fModel.addElement(new FilterBackedListItem(filter));
         }
      }
   }
   
   private class ApplyAction extends MJAbstractAction {
      protected ApplyAction() {
         super(MJUtilities.intlString("labelApply"));
      }

      public void actionPerformed(final ActionEvent e) {
         apply();
      }
   }

   private class OKAction extends MJAbstractAction {
      
      private final MJFrame fFrame;

      OKAction(final MJFrame frame) {
         super(MJUtilities.intlString("labelOK"));
         fFrame = frame;
      }

      public void actionPerformed(final ActionEvent e) {
         apply();
         fFrame.dispose();
      }
   }

   private static class CancelAction extends MJAbstractAction {
      
      private final MJFrame fFrame;
      
      protected CancelAction(final MJFrame frame) {
         super(MJUtilities.intlString("labelCancel"));
         fFrame = frame;
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
         fFrame.dispose();
      }
   }
   
   private static class FilterBackedListItem {
      private final FilterDefinition fFilter;
      
      protected FilterBackedListItem(final FilterDefinition filter) {
         fFilter = filter;
      }
      
      public FilterDefinition getFilter() {
         return fFilter;
      }
      
      /**
       * The list shows each item by this text, and showEditDialog uses it as the prefilled value.
       */
      public String toString() {
         return fFilter.getName();
      }
   }
   
   private interface FiltersModificationAction {
      public void modifyFilters(final ListComparisonFilterState filters);
   }
   
   private static class FiltersModificationAddAction implements FiltersModificationAction {
      private final FilterDefinition fFilter;

      protected FiltersModificationAddAction(final FilterDefinition filter) {
         fFilter = filter;
      }

      @Override
      public void modifyFilters(final ListComparisonFilterState filters) {
         filters.add(fFilter, false , true);
      }
   }
   
   private static class FiltersModificationRemoveAction implements FiltersModificationAction {
      private final FilterBackedListItem fFilter;

      protected FiltersModificationRemoveAction(final FilterBackedListItem filter) {
         fFilter = filter;
      }

      @Override
      public void modifyFilters(final ListComparisonFilterState filters) {
         // Passes remove a fresh FileNameFilterDefinition built from the item's name rather than
         // the stored object, so what is removed depends on how the state matches that new
         // definition.
         filters.remove(new FileNameFilterDefinition(fFilter.getFilter().getName()));
      }
   }
}
