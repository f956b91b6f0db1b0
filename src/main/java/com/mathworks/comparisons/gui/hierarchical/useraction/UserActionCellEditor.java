package com.mathworks.comparisons.gui.hierarchical.useraction;

import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EventObject;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Creates a {@link TableCellEditor} that is used to display the resolved state
 * of a user action difference.
 */
public class UserActionCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Tooltips keyed by difference type, then by resolved flag; each type in use needs entries for
     * both true and false, or the lookup below fails.
     */
    private static final Map<UserActionDiffType, Map<Boolean, String>> TOOLTIP_MAP = UserActionUtils.getUserActionTooltipMap();

    private final JPanel fEditorContainer;
    private final JComboBox<Boolean> fStateComboBox;
    private final Map<UserActionDiffType, ListCellRenderer<Boolean>> fCellRendererMap;
    private final UIServiceSet fUIServiceSet;

    // State of the current cell being edited
    private UserActionDiffState fCurrentState;

    /**
     * The unchecked warning comes from the raw DefaultComboBoxModel built below.
     */
    @SuppressWarnings("unchecked")
    public UserActionCellEditor(UIServiceSet uiServiceSet) {
        fUIServiceSet = uiServiceSet;
        // Item order sets the popup order: unresolved first, then resolved.
        Boolean[] items = {false, true};
        fStateComboBox = new JComboBox<Boolean>(new DefaultComboBoxModel(items));
        fStateComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; acting only on SELECTED applies each change once.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    final Boolean isResolved = (Boolean) e.getItem();
                    // Don't update the resolution state if the state is unchanged
                    if (fCurrentState != null && !fCurrentState.isResolved().equals(isResolved)) {
                        // The resolution change goes through the user action executor instead of
                        // running inside the Swing listener. The state is taken now: by the time
                        // the task runs, the editor may be showing another row.
                        final UserActionDiffState state = fCurrentState;
                        fUIServiceSet.getUserActionExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                state.setResolved(isResolved);
                            }
                        });
                    }
                }
            }
        });
        fStateComboBox.setUI(new UserActionComboBoxUI());
        fStateComboBox.setName("UserActionComboBox");
        // Sizes the combo from the rendered "true" item instead of measuring every item.
        fStateComboBox.setPrototypeDisplayValue(true);
        fStateComboBox.setRequestFocusEnabled(false);
        // The combo never takes focus, so editing a cell leaves keyboard focus with the table.
        fStateComboBox.setFocusable(false);
        fStateComboBox.setOpaque(false);
        fStateComboBox.setBackground(Color.WHITE);

        fEditorContainer = new MJPanel();
        fEditorContainer.setBorder(null);
        fEditorContainer.setOpaque(false);
        fCellRendererMap = getUserActionCellRendererMap();
        // Must run after the combo exists, since the layout adds it to the container.
        layoutEditorContainer();
    }

    private void layoutEditorContainer() {
        final GroupLayout groupLayout = new GroupLayout(fEditorContainer);
        groupLayout.setAutoCreateContainerGaps(false);
        groupLayout.setAutoCreateGaps(false);
        fEditorContainer.setLayout(groupLayout);

        // Glue takes up any row height beyond the combo's fixed height, keeping the combo at the
        // top of the cell.
        final Component verticalParitioner = Box.createVerticalGlue();

        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup()
                        .addComponent(fStateComboBox)
                        .addComponent(verticalParitioner)
        );
        // Equal min, preferred and max pin the combo to the minimum row height whatever the actual
        // row height is.
        final int minRowHeight = TableUtils.minRowHeight();
        groupLayout.setVerticalGroup(
                groupLayout.createSequentialGroup()
                        .addComponent(fStateComboBox, minRowHeight, minRowHeight, minRowHeight)
                        .addComponent(verticalParitioner)
        );
    }

    /**
     * Creates the {@link javax.swing.ListCellRenderer} map for each {@link UserActionDiffType}.
     */
    public static Map<UserActionDiffType, ListCellRenderer<Boolean>> getUserActionCellRendererMap() {
        // Creates a map so that we can easily get the renderer for any given UserActionDiffType. Uses an
        // enum map so that the iteration order is deterministic.
        final Map<UserActionDiffType, ListCellRenderer<Boolean>> cellRendererMap =
                new EnumMap<UserActionDiffType, ListCellRenderer<Boolean>>(UserActionDiffType.class);
        // Icon and tooltip maps need an entry for every type; a missing type gives the renderer a
        // null map and fails only when an item is drawn.
        final Map<UserActionDiffType, Map<Boolean, Icon>> iconMap = UserActionUtils.getUserActionIconMap();
        for (UserActionDiffType type : UserActionDiffType.values()) {
            cellRendererMap.put(type, new BooleanIconListCellRenderer(iconMap.get(type), TOOLTIP_MAP.get(type)));
        }
        return Collections.unmodifiableMap(cellRendererMap);
    }

    /**
     * Any value that is not a UserActionDiffState hides and disables the combo; fCurrentState then
     * keeps the last edited state.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Recorded before the type check so tests can also see values that are not states, such as
        // null.
        updateComboBoxStateForTesting(value);
        if (!(value instanceof UserActionDiffState)) {
            fStateComboBox.setVisible(false);
            fStateComboBox.setEnabled(false);
            return fEditorContainer;
        }
        final UserActionDiffState cellState = (UserActionDiffState) value;
        // Set before setSelectedItem: the listener compares against fCurrentState, so this
        // programmatic selection matches it and queues no update.
        fCurrentState = cellState;
        fStateComboBox.setSelectedItem(cellState.isResolved());
        fStateComboBox.setRenderer(fCellRendererMap.get(cellState.getType()));
        fStateComboBox.setToolTipText(TOOLTIP_MAP.get(cellState.getType()).get(cellState.isResolved()));
        fStateComboBox.setEnabled(true);
        fStateComboBox.setVisible(true);
        return fEditorContainer;
    }

    /* Set the user action state into the JComboBox client properties so that we
       have an easy way of verifying that the state is correct during testing. */
    private void updateComboBoxStateForTesting(Object value) {
        fStateComboBox.putClientProperty("UserActionDiffState", value);
    }

    @Override
    public UserActionDiffState getCellEditorValue() {
        return fCurrentState;
    }

    /**
     * Returning false keeps a click in the editor from changing the table's row selection.
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return false;
    }

    /**
     * One shared label is reconfigured for every item; icon and tooltip come from the resolved
     * flag.
     */
    private static class BooleanIconListCellRenderer implements ListCellRenderer<Boolean> {
        private final Map<Boolean, Icon> fIconMap;
        private final Map<Boolean, String> fToolTipMap;
        private final JLabel fJLabel;

        private BooleanIconListCellRenderer(final Map<Boolean, Icon> iconMap, final Map<Boolean, String> toolTipMap) {
            fIconMap = iconMap;
            fToolTipMap = toolTipMap;
            fJLabel = new MJLabel();
            // Opaque so the background set per item is painted.
            fJLabel.setOpaque(true);
            setUserActionLabelBorder(fJLabel);
        }

        @Override
        public Component getListCellRendererComponent(final JList<? extends Boolean> list, final Boolean value,
                                                      final int index, final boolean isSelected, final boolean cellHasFocus) {
            fJLabel.setIcon(fIconMap.get(value));
            fJLabel.setToolTipText(fToolTipMap.get(value));
            if (isSelected) {
                fJLabel.setBackground(list.getSelectionBackground());
            } else {
                // Unselected items use white, matching the combo's own background.
                fJLabel.setBackground(Color.WHITE);
            }
            return fJLabel;
        }
    }

    /**
     * Set the border of the label so that its icon is in the middle and scaled
     *
     * @param label the label to set the border on
     */
    public static void setUserActionLabelBorder(JLabel label) {
        // 3 pixels on every side before display scaling.
        label.setBorder(GUIUtil.createScaledEmptyBorder(3, 3, 3, 3));
    }
}
