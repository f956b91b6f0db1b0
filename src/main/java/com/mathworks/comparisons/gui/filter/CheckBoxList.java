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
 * A component which displays a list of items and allows the user to select which items they want.
 * 
 * @param <E> the type of objects on which to perform multiple selections
 */
public class CheckBoxList<E> implements ComponentBuilder {
    private final JList<SelectableItem<E>> fJList;
    private final Function<E, String> fItemToString;

    /**
     * Construct a new CheckBoxList. The name of the component is set to {@code
     * "CheckBoxList"}
     * 
     * @param items picking from among these items
     * @param itemToString transform the items into strings
     */
    public CheckBoxList(Collection<E> items, Function<E, String> itemToString) {
        // This must run before the list is built, because createListItems reads fItemToString
        // while copying the items.
        fItemToString = itemToString;
        fJList = new CheckboxSelectionList<E>(createListItems(items));
        fJList.setDragEnabled(false);
        fJList.setCellRenderer(new CheckBoxListCellRenderer<E>());
        // Row selection (highlight) is separate from the checked state. Multiple selection is what
        // lets Enter or a checkbox click change several rows at once.
        fJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fJList.setName("CheckBoxList"); //$NON-NLS-1$
    }

    /**
     * Collections2.transform is a lazy view. Copying it into the Vector calls the function once
     * per item, so the list holds one stable SelectableItem per item, and its checked state
     * survives repaints. Every item starts checked.
     */
    private Vector<SelectableItem<E>> createListItems(Collection<E> items) {
        return new Vector<com.mathworks.comparisons.gui.filter.SelectableItem<E>>(
            Collections2.transform(items, new Function<E, SelectableItem<E>>() {
                @Override
                public SelectableItem<E> apply(E from) {
                    return new SelectableItem<E>(from, fItemToString, true);
                }
            }));
    }

    @Override
    public JComponent getComponent() {
        return fJList;
    }

    /**
     * Get the items that are currently checked to be included.
     * 
     * @return a {@code Collection} providing the items that are currently selected. An empty
     *         collection is returned if none are selected.
     */
    public Collection<E> getCheckedItems() {
        // This reads the checked flags, not the row selection. It builds a new list in model order
        // on every call.
        ListModel<SelectableItem<E>> model = fJList.getModel();
        Collection<E> items = new ArrayList<E>();
        for (int i = 0; i < model.getSize(); i++) {
            SelectableItem<E> element = model.getElementAt(i);
            if (element.isSelected()) {
                items.add(element.getItem());
            }
        }
        return items;
    }

    private static class CheckBoxListCellRenderer<E> implements ListCellRenderer<SelectableItem<E>> {
        /**
         * Used whenever no focus border applies, so rows keep a one-pixel margin.
         */
        private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        private final JPanel fPanel;
        private final JCheckBox fCheckBox;
        private final JLabel fLabel;

        /**
         * One panel, check box and label are reused for every cell. All of their state must be set
         * again on each render call.
         */
        public CheckBoxListCellRenderer() {
            fPanel = new JPanel();

            GroupLayout layout = new GroupLayout(fPanel);
            fPanel.setLayout(layout);

            // Pack check box and label together with a small gap between them to generate a
            // visual that reads "check <thing>" instead of "check <wide gap> <thing>"
            fCheckBox = new JCheckBox();
            fCheckBox.setOpaque(false);

            fLabel = new JLabel();
            fLabel.setOpaque(false);

            // A three-unit gap, scaled for the display resolution.
            final int gap = ResolutionUtils.scaleSize(3);

            // Horizontal layout is <gap> <CheckBox> <gap> <Label>
            layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGap(gap)
                .addComponent(fCheckBox)
                .addGap(gap)
                .addComponent(fLabel));

            // Vertical layout places both in a single parallel group
            layout.setVerticalGroup(layout.createParallelGroup()
                .addComponent(fCheckBox)
                .addComponent(fLabel));
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends SelectableItem<E>> list,
                SelectableItem<E> value, int index, boolean isSelected, boolean cellHasFocus) {

            Color bg, fg;

            if (isSelected) {
                bg = list.getSelectionBackground();
                fg = list.getSelectionForeground();
            } else {
                bg = list.getBackground();
                fg = list.getForeground();
            }

            fPanel.setBackground(bg);
            fPanel.setForeground(fg);
            fLabel.setForeground(fg);

            if (value == null) {
                // Early exit if defaults are all we have right now (needed for Swing painting)
                return fPanel;
            }

            // fPanel provides background color
            fCheckBox.setSelected(value.isSelected());

            fLabel.setText(value.getText());

            if (cellHasFocus) {
                // The look and feel may not supply a Border under this key, so fall back to the
                // empty border.
                Object border = UIManager.getDefaults().get("List.focusCellHighlightBorder"); //$NON-NLS-1$
                if (border instanceof Border) {
                    fPanel.setBorder((Border) border);
                } else {
                    fPanel.setBorder(EMPTY_BORDER);
                }
            } else {
                fPanel.setBorder(EMPTY_BORDER);
            }

            return fPanel;
        }
    }

    /**
     * This class is needed in order to capture mouse events on the checkbox portion of the JList
     * rendering without having to do manual pixel counts. It also allows the user to toggle all
     * currently selected items with "enter" key.
     */
    private static class CheckboxSelectionList<E> extends JList<SelectableItem<E>> {
        public CheckboxSelectionList(Vector<SelectableItem<E>> items) {
            super(items);

            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                        // The lead row decides the new value. It is -1 when nothing is selected,
                        // and then the key does nothing.
                        int lead = CheckboxSelectionList.this.getLeadSelectionIndex();

                        if (lead < 0) {
                            return;
                        }

                        // Every selected row gets the inverse of the lead row's state. For
                        // example, if the lead is checked and another selected row is unchecked,
                        // both end up unchecked.
                        boolean value = !getModel().getElementAt(lead).isSelected();

                        setCheckedForAllSelectedItems(value);
                        // SelectableItem fires no change event, so the list has to be repainted by
                        // hand.
                        repaint();
                    }
                }
            });
        }

        /**
         * Allows clicking just on the checkbox to toggle it. Clicking the checkbox of a selected
         * item toggles all selected items, replicating the JCheckBox behavior in a multiple
         * selection JList.
         * 
         * @param event the mouse event...we basically intercept this to see if we want to handle it
         *            or let stock behavior take care of it
         */
        @Override
        protected void processMouseEvent(MouseEvent event) {
            // Only events inside the hot spot skip stock handling. There, presses and releases are
            // dropped too, so clicking a checkbox never changes the row selection.
            if (!inCheckboxHotSpot(event.getPoint())) {
                super.processMouseEvent(event);
            } else {
                // We will only handle mouse clicks here...all other mouse events should be handled
                // in the usual defined way
                if (MouseEvent.MOUSE_CLICKED == event.getID()) {
                    // A little extra to map to the x coordinate of the checkbox
                    if (event.getPoint().x <= new JCheckBox().getPreferredSize().width) {
                        // locationToIndex returns the nearest row, and -1 only when the list is
                        // empty.
                        int index = locationToIndex(event.getPoint());

                        if (index < 0) {
                            return;
                        }

                        SelectableItem<E> selectableItem = getModel().getElementAt(index);

                        boolean newValue = !selectableItem.isSelected();

                        // Clicking the checkbox of a selected row toggles every selected row. On
                        // an unselected row it toggles just that row.
                        if (isSelectedIndex(index)) {
                            setCheckedForAllSelectedItems(newValue);
                        } else {
                            selectableItem.setSelected(newValue);
                        }

                        event.consume();

                        repaint();
                    }
                }
            }
        }

        /**
         * With an empty selection nothing changes.
         */
        private void setCheckedForAllSelectedItems(boolean newValue) {
            int[] indexes = getSelectedIndices();

            for (int i : indexes) {
                getModel().getElementAt(i).setSelected(newValue);
            }
        }

        /**
         * The hot spot is the open interval from 0 to the preferred width of a fresh JCheckBox, so
         * it follows the current look and feel. A click at x of 0 goes to stock handling.
         */
        private boolean inCheckboxHotSpot(Point point) {
            double x = point.getX();

            return x > 0 && x < new JCheckBox().getPreferredSize().width;
        }
    }
}
