/*
 * Shows a modal dialog with a label, a scrollable CheckBoxList of the given items, and OK and
 * Cancel buttons. The checked items are captured only when OK runs; Cancel or closing the window
 * leaves the empty default. Because the dialog is application modal, making it visible blocks
 * until it closes, after which getSelectedItems returns the result.
 */
package com.mathworks.comparisons.gui.filter;

import com.google.common.base.Function;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.toolbox.shared.computils.dialogs.DialogUtils;
import com.mathworks.toolbox.shared.computils.widgets.OkCancelPanel;
import com.mathworks.util.ResolutionUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * A dialog that allows a user to select a subset of text items.
 * Each text item is given a checkbox so that the user can easily select the subset they desire.
 * Each text item is converted to a string using the given Function.
 * The dialog also provides a method for returning the collection of selected items.
 *
 */
public class ItemSelectionDialog<E> extends MJDialog
{
    public static final String DIALOG_NAME = "ItemSelectionDialog";
    
    /**
     * Initial size of 250 by 350, each passed through ResolutionUtils.scaleSize.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(ResolutionUtils.scaleSize(250),
            ResolutionUtils.scaleSize(350));

    /**
     * Stays the empty list unless OK is pressed, at which point it is replaced by the items
     * checked at that moment.
     */
    private Collection<E> fSelectedItems;
    
    public ItemSelectionDialog(Component dialogOwner, String dialogTitle, String labelText,
            Collection<E> items, Function<E, String> itemToString)
    {
        super(DialogUtils.getParentWindow(dialogOwner), dialogTitle, Dialog.ModalityType.APPLICATION_MODAL);
        // Set before the UI is built, so getSelectedItems never returns null.
        fSelectedItems = Collections.emptyList();
        buildUI(labelText, items, itemToString);
        setName(DIALOG_NAME);
        // Taken from the content pane after buildUI has laid it out, so the dialog is not sized
        // below its components' minimum.
        setMinimumSize(getContentPane().getMinimumSize());
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setSize(DEFAULT_SIZE);
        setLocationRelativeTo(dialogOwner);
    }

    private void buildUI(String label, Collection<E> allItems, Function<E, String> itemToString)
    {
        JLabel labelFilters = new JLabel(label);
        // Held in a final local so the OK callback can read the checked items when it runs.
        final CheckBoxList<E> checkBoxList = new CheckBoxList<>(allItems, itemToString);
        JScrollPane scrollPane = new JScrollPane(checkBoxList.getComponent());
        OkCancelPanel okCancelPanel = new OkCancelPanel(new Runnable()
        {
            @Override
            public void run()
            {
                // Captured at OK time, in list order, before the dialog is hidden and disposed.
                fSelectedItems = checkBoxList.getCheckedItems();
                ItemSelectionDialog.this.hide();
                ItemSelectionDialog.this.dispose();
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
                ItemSelectionDialog.this.hide();
                ItemSelectionDialog.this.dispose();
            }
        });
        layoutUI(labelFilters, scrollPane, okCancelPanel);
    }
    
    private void layoutUI(JLabel labelFilters, JScrollPane scrollPane, OkCancelPanel okCancelPanel)
    {
        Container contentPane = getContentPane();
        GroupLayout group = new GroupLayout(contentPane);
        contentPane.setLayout(group);

        group.setAutoCreateGaps(true);
        group.setAutoCreateContainerGaps(true);

        // The parallel horizontal group places all three components in one column. The sequential
        // vertical group stacks them, with the label on top and the buttons at the bottom.
        GroupLayout.ParallelGroup hGroup = group.createParallelGroup()//
                .addComponent(labelFilters)//
                .addComponent(scrollPane)//
                .addComponent(okCancelPanel.getComponent());
        group.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = group.createSequentialGroup()//
                .addComponent(labelFilters)//
                .addComponent(scrollPane)//
                .addComponent(okCancelPanel.getComponent());
        group.setVerticalGroup(vGroup);
    }

    /**
     * Returns the collection of items selected in the dialog.
     */
    public Collection<E> getSelectedItems()
    {
        return fSelectedItems;
    }
}
