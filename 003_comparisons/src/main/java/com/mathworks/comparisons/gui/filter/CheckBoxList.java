/*
 * Wraps a JList whose rows each show a checkbox beside text made by a caller-supplied function,
 * and reports which underlying items are checked. Each item is wrapped once, at construction, in a
 * SelectableItem that holds its own checked flag, and all items start checked. The checked flag is
 * separate from the list's row selection. Clicks in the checkbox column and the Enter key change
 * checked flags, while clicks elsewhere fall through to normal JList selection. The renderer only
 * reads the flags, and getCheckedItems collects them in model order.
 */
package com.mathworks.comparisons.gui.filter;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A list of Collection E to which checkbox functionality has been added.
 */
public class CheckBoxList<E> implements ComponentBuilder
{
    /**
     * Holds the only references to the SelectableItem wrappers, so checked state is read back
     * through its model.
     */
    private final JList<SelectableItem<E>> fJList;
    private final Function<E, String> fItemToString;

    public CheckBoxList(Collection<E> items, Function<E, String> itemToString)
    {
        fItemToString = itemToString;
        // The function must be stored before createListItems runs, because each new SelectableItem
        // captures fItemToString.
        fJList = new CheckboxSelectionList<E>(createListItems(items));
        fJList.setDragEnabled(false);
        fJList.setCellRenderer(new CheckBoxListCellRenderer<E>());
        // Multiple-interval selection lets one checkbox click or one Enter press change the
        // checked state of many selected rows at once.
        fJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fJList.setName("CheckBoxList");
    }
    
    private Vector<SelectableItem<E>> createListItems(Collection<E> items)
    {
        // Collections2.transform yields a lazy view. Copying it into the Vector creates each
        // SelectableItem exactly once, in the collection's iteration order, so later checked-state
        // changes persist.
        return new Vector<SelectableItem<E>>(Collections2.transform(items, new Function<E, SelectableItem<E>>(){
                @Override
                public SelectableItem<E> apply(final E e)
                {
                  return new SelectableItem<E>(e, fItemToString, true);
                }}));
    }
    
    @Override
    public JComponent getComponent()
    {
        return fJList;
    }

    /**
     * Builds a new list on each call, in list order; it is empty when nothing is checked.
     */
    public Collection<E> getCheckedItems()
    {
        ListModel<SelectableItem<E>> model = fJList.getModel();
        Collection<E> selectedItems = new ArrayList<E>();
        for (int i = 0; i < model.getSize(); i++)
        {
            SelectableItem<E> item = model.getElementAt(i);
            if (item.isSelected())
            {
                selectedItems.add(item.getItem());
            }
        }
        return selectedItems;
    }
    
    private static class CheckboxSelectionList<E> extends JList<SelectableItem<E>>
    {
        public CheckboxSelectionList(Vector<SelectableItem<E>> items)
        {
            super(items);
            this.addKeyListener(new KeyAdapter()
            {
                // Enter sets every selected row to the opposite of the lead row's checked state,
                // so a mixed selection becomes uniform. For example, if the lead row is checked
                // and the other rows are mixed, all of them end unchecked. With no lead index
                // (-1), nothing happens.
                public void keyPressed(KeyEvent ke)
                {
                    if (KeyEvent.VK_ENTER == ke.getKeyCode())
                    {
                        int index = getLeadSelectionIndex();
                        if (index < 0)
                        {
                            return;
                        }
                        boolean currentlyChecked = getModel().getElementAt(index).isSelected();
                        setCheckedForAllSelectedItems(!currentlyChecked);
                        // Checked flags live in the items, not in the model, so the list does not
                        // repaint by itself and an explicit repaint is needed.
                        repaint();
                    }
                }
            });
        }
        
        /**
         * Events outside the checkbox column are handled normally. Inside it, no mouse event
         * reaches the JList, so pressing a box never changes the row selection; only a click
         * toggles the checked state.
         */
        @Override
        protected void processMouseEvent(MouseEvent me)
        {
            if (!inCheckboxHotSpot(me.getPoint()))
            {
                super.processMouseEvent(me);
            }
            else if (MouseEvent.MOUSE_CLICKED == me.getID() && me.getPoint().x <= new JCheckBox()
                    .getPreferredSize().width)
            {
                // locationToIndex gives -1 only for an empty list; for a point below the last row
                // it gives the nearest row.
                int index = locationToIndex(me.getPoint());
                if (index < 0)
                {
                    return;
                }
                SelectableItem<E> item = getModel().getElementAt(index);
                boolean currentlyChecked = item.isSelected();

                // Clicking a box in a selected row applies that row's inverted state to the whole
                // selection. For example, with rows 1, 2 and 3 selected and row 2 checked, a click
                // on row 2 unchecks all three. A box in an unselected row toggles only that row.
                if (isSelectedIndex(index))
                {
                    setCheckedForAllSelectedItems(!currentlyChecked);
                }
                else
                {
                    item.setSelected(!currentlyChecked);
                }
                me.consume();

                repaint();
            }
        }

        private void setCheckedForAllSelectedItems(boolean check)
        {
            for (int index : getSelectedIndices())
            {
                SelectableItem<E> item = getModel().getElementAt(index);
                item.setSelected(check);
            }
        }

        /**
         * The hot spot spans the preferred width of a fresh JCheckBox, measured from the list's
         * left edge and excluding x = 0.
         */
        private boolean inCheckboxHotSpot(Point point)
        {
            return point.getX() > 0 && point.getX() < new JCheckBox().getPreferredSize().width;
        }
    }
    
    /**
     * One panel, checkbox and label are reused for every row, so each call must set every property
     * that differs between rows.
     */
    private static class CheckBoxListCellRenderer<E> implements ListCellRenderer<SelectableItem<E>>
    {
        private final JPanel fPanel;
        private final JCheckBox fCheckBox;
        private final JLabel fLabel;

        // Border when the cell is not in focus.
        private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        public CheckBoxListCellRenderer()
        {
            fPanel = new JPanel();
            GroupLayout layout = new GroupLayout(fPanel);
            fPanel.setLayout(layout);

            fCheckBox = new JCheckBox();
            fCheckBox.setOpaque(false);

            fLabel = new JLabel();
            fLabel.setOpaque(false);

            // Gap before the checkbox and between checkbox and label, passed through
            // ResolutionUtils.scaleSize.
            int gap = ResolutionUtils.scaleSize(3);
            layout.setHorizontalGroup(layout.createSequentialGroup()//
                    .addGap(gap)//
                    .addComponent(fCheckBox)//
                    .addGap(gap)//
                    .addComponent(fLabel));
            layout.setVerticalGroup(layout.createParallelGroup()//
                    .addComponent(fCheckBox)//
                    .addComponent(fLabel));
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends SelectableItem<E>> list,
                SelectableItem<E> value, int index, boolean isSelected, boolean cellHasFocus)
        {
            final Color backgroundColor;
            final Color foregroundColor;

            if (isSelected)
            {
                backgroundColor = list.getSelectionBackground();
                foregroundColor = list.getSelectionForeground();
            }
            else
            {
                backgroundColor = list.getBackground();
                foregroundColor = list.getForeground();
            }

            fPanel.setBackground(backgroundColor);
            fPanel.setForeground(foregroundColor);
            fLabel.setForeground(foregroundColor);

            // A null value gets only the row colours; the checkbox and label keep whatever the
            // previous call set.
            if (value == null)
            {
                return fPanel;
            }
            fCheckBox.setSelected(value.isSelected());
            fLabel.setText(value.getText());

            // And pick a border
            if (cellHasFocus)
            {
                // Uses the look and feel's focus border when it supplies a Border, and the empty
                // border otherwise.
                Object o = UIManager.getDefaults().get("List.focusCellHighlightBorder");
                if (o instanceof Border)
                {
                    fPanel.setBorder((Border) o);
                }
                else
                {
                    fPanel.setBorder(EMPTY_BORDER);
                }
            }
            else
            {
                fPanel.setBorder(EMPTY_BORDER);
            }
            return fPanel;
        }
    }
    
    
    /**
     * Pairs an item with its checked flag; the flag is the only state that changes after
     * construction.
     */
    private static class SelectableItem<E> 
    {
        private final E fItem;
        private final Function<E, String> fItemToString;
        private boolean fIsSelected;

        public SelectableItem(E item, Function<E, String> itemToString, boolean isSelected)
        {
            fItem = item;
            fItemToString = itemToString;
            fIsSelected = isSelected;
        }

        public E getItem()
        {
            return fItem;
        }

        /**
         * The text is computed by the function on every call rather than cached.
         */
        public String getText()
        {
          return fItemToString.apply(fItem);
        }

        public boolean isSelected()
        {
            return fIsSelected;
        }

        public void setSelected(boolean isSelected)
        {
            fIsSelected = isSelected;
        }

        /**
         * JList's keyboard prefix navigation matches rows through toString, so it matches on the
         * displayed text.
         */
        public String toString()
        {
            return getText();
        }
    }
}
