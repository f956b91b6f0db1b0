/*
 * A Swing panel for editing the list of file-name filter strings kept by FileNameFilters. getFrame
 * builds the panel, wraps it in a frame and adds OK, Cancel and Apply buttons through
 * attachToFrame. The list model is a working copy loaded once from the stored filters. Add, remove
 * and double-click edit change only that copy until apply() writes every entry back with
 * FileNameFilters.set and notifies the caller's listener. Text for new and edited filters goes
 * through showEditDialog, which keeps asking until the input passes checkValidFilter or the user
 * cancels.
 */
package com.mathworks.comparisons.util;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.common.icons.MiscellaneousIcon;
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
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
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

public class FileNameFiltersDialog extends MJPanel {

	private MJButton fRemoveButton;
	private MJButton fAddButton;
	private MJList fList;
        /**
         * Working copy of the filters, in display order; it reaches the stored preference only
         * through apply().
         */
        private DefaultListModel fModel;
	private ActionListener fListener;

    private FileNameFiltersDialog(ActionListener listener) {
        super();
        fListener = listener;
	fModel = new DefaultListModel<>();
        // Reads the stored filters once, so later changes made elsewhere do not show up in an open
        // panel.
        for (String s: FileNameFilters.get()) {
            fModel.addElement(s);
        }

		fList = new MJList(fModel);
		fList.setName("FiltersList");
		fList.addListSelectionListener(new FileFiltersListSelectionListener());
		fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		MouseAdapter mouseAdapter = new MouseAdapter() {
	        public void mouseClicked(MouseEvent e) {
	            // Only a double click edits; locationToIndex maps the click point to a row index.
	            if (e.getClickCount() == 2) {
	                int index = fList.locationToIndex(e.getPoint());
	                // -1 when the list is empty
	                if (index >= 0) {
	                    edit(index);
	                }
	            }
	        }
	    };
	    fList.addMouseListener(mouseAdapter);
	    fList.setToolTipText(ResourceManager.getString("filters.doubleclickprompt"));

		fAddButton = new MJButton(new AddFilterAction());
		fAddButton.setName("AddFilterButton");

		fRemoveButton = new MJButton(new RemoveFilterAction());
		fRemoveButton.setName("RemoveFilterButton");
		// Stays disabled until a row is selected; FileFiltersListSelectionListener keeps it in
		// step with the selection.
		fRemoveButton.setEnabled(false);

		JComponent sideButtonPanel = 
			ButtonFactory.makeComponentUtilityButtonGroup(
				new AbstractButton[] {fAddButton, fRemoveButton});
		JLabel instr =	new JLabel(ResourceManager.getString("filters.prompt"));

		// Two columns, the second growing, and five rows: prompt, gap, list (fills and grows),
		// gap, buttons. The prompt and list span both columns, while the buttons sit in column 1.
		PanelBuilder pb = new PanelBuilder(
                new FormLayout(
					"p, 0dlu:grow",
					"p, 1dlu, fill:p:grow, 1dlu, p"));
		CellConstraints cc = new CellConstraints();
		pb.add(instr, cc.xyw(1,1,2));
		pb.add(new MJScrollPane(fList), cc.xyw(1, 3, 2));
		pb.add(sideButtonPanel, cc.xy(1, 5));

		// BorderLayout leaves SOUTH free for the OK/Cancel/Apply row that attachToFrame adds.
		setLayout(new BorderLayout());
		add(pb.getPanel(), BorderLayout.CENTER);
    }

  /**
   * Returns a frame that is already shown, placed relative to the given component and kept above
   * other windows.
   */
  public static MJFrame getFrame(Component defaultShowLocation, ActionListener l) {
    final FileNameFiltersDialog dialog = new FileNameFiltersDialog(l);
    MJFrame frame = new MJFrame(ResourceManager.getString("filters.title"));
    frame.setName("FiltersDialog");
    frame.setContentPane(dialog);
    // Must run before pack() so that the button row is counted in the frame's size.
    dialog.attachToFrame(frame);
    frame.pack();
    frame.setLocationRelativeTo(defaultShowLocation);
    frame.setAlwaysOnTop(true);
    frame.setVisible(true);
    return frame;
  }

  private void attachToFrame(final MJFrame frame) {
    final MJPanel southPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
    final AbstractAction okAction = new OKAction(frame);
    final MJButton okButton = new MJButton(okAction);
	okButton.setName("FiltersOkButton");
    southPanel.add(okButton);
    final AbstractAction cancelAction = new CancelAction(frame);
    final MJButton cancelButton = new MJButton(cancelAction);
	cancelButton.setName("FiltersCancelButton");
    southPanel.add(cancelButton);
	MJButton applyButton = new MJButton(new ApplyAction());
	applyButton.setName("FiltersApplyButton");
	southPanel.add(applyButton);
    add(southPanel, BorderLayout.SOUTH);
    setBorder(new EmptyBorder(5, 5, 0, 5));

    final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Escape triggers Cancel and Enter triggers OK whenever the frame has focus.
    frame.getRootPane().registerKeyboardAction(cancelAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
    final KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    frame.getRootPane().registerKeyboardAction(okAction, enter, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Copies the model into an array in list order and stores it. An empty list stores an empty
   * preference string, so no filters apply. The listener is then called with a null event, so it
   * must not depend on the event.
   */
  public void apply() {
    String[] newFilters = new String[fModel.getSize()];
    Enumeration em = fModel.elements();
    for (int i=0; em.hasMoreElements(); i++) {
      String f = (String)em.nextElement();
      newFilters[i] = f;
    }
    FileNameFilters.set(newFilters);
    fListener.actionPerformed(null);
  }

    public void edit(int i) {
    String editMsg = ResourceManager.getString("filters.editfilter");
    String newFilter = showEditDialog((String) fModel.get(i), editMsg);
    // A cancelled edit returns null and leaves the entry unchanged.
    if (newFilter != null)
			fModel.set(i, newFilter);
	}

    /**
     * Show dialog to edit a filter.
     *
     * @param  initVal  string that shows up in the dialog initially
     * @param  title  the dialog's title
     * @return  the modified filter, or null if the user hits the cancel button
     */

    public String showEditDialog(String initVal, String title) {
		// res is reused as the dialog's initial value, so after a rejected entry the prompt
		// reopens showing the text the user typed.
		String res = initVal;
        while (true) {
        res = (String) MJOptionPane.showInputDialog(
                this,
				ResourceManager.getString("filters.enterfilter"),
                title,
                JOptionPane.QUESTION_MESSAGE,
                null,
                null,
                res);
            try {
				// null means the user cancelled; it skips validation and is returned as is.
				if (res != null) {
                	FileNameFilters.checkValidFilter(res);
				}
                return res;
			} catch (Exception e) {
                // Shows the rejection message, for example a filter containing a double quote,
                // then loops to ask again.
                MJOptionPane.showMessageDialog(this, e.getMessage());
            }
		}
    }



	private class FileFiltersListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			fRemoveButton.setEnabled(
				!fList.getSelectionModel().isSelectionEmpty());
		}
	}

	private class RemoveFilterAction extends MJAbstractAction {
		RemoveFilterAction() {
			super("", MiscellaneousIcon.REMOVE_ENTRY.getIcon());
		}

		public void actionPerformed(ActionEvent e) {
			// With single selection the lead index is the selected row. The button is enabled only
			// while a row is selected.
			int selectedRow =
				fList.getSelectionModel().getLeadSelectionIndex();
			fModel.remove(selectedRow);
		}
	}
	private class AddFilterAction extends MJAbstractAction {
		AddFilterAction() {
			super("", MiscellaneousIcon.ADD_ENTRY.getIcon());
		}

		public void actionPerformed(ActionEvent e) {
			String addMsg = ResourceManager.getString("filters.addfilter");
			// Starts with an empty field; a cancel adds nothing.
			String newFilter = showEditDialog(null, addMsg);
			if (newFilter != null)
				fModel.addElement(newFilter);
		}
    }


    private class ApplyAction extends MJAbstractAction {
        ApplyAction() {
            super(MJUtilities.intlString("labelApply"));
        }
        public void actionPerformed(ActionEvent e) {
            apply();
        }
    }

    private class OKAction extends MJAbstractAction {
        MJFrame fFrame;
        OKAction(MJFrame frame) {
            super(MJUtilities.intlString("labelOK"));
            fFrame = frame;
        }
        public void actionPerformed(ActionEvent e) {
	    // OK stores the filters and then closes the frame. Cancel and Escape only close it, so
	    // unapplied edits are dropped.
	    apply();
            fFrame.dispose();
        }
    }

    private class CancelAction extends MJAbstractAction {
        MJFrame fFrame;
        CancelAction(MJFrame frame) {
            super(MJUtilities.intlString("labelCancel"));
            fFrame = frame;
        }
        public void actionPerformed(ActionEvent e) {
            fFrame.dispose();
        }
    }
}
