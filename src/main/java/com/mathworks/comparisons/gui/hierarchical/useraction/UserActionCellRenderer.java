/*
 * Configures one shared label for each cell. A UserActionDiffState value picks the icon and
 * tooltip from the UserActionUtils maps, by type and then by resolved flag. Any other value clears
 * both. The label's border comes from UserActionCellEditor, so rendered and edited cells have the
 * same inset.
 */
package com.mathworks.comparisons.gui.hierarchical.useraction;

import com.mathworks.mwswing.MJLabel;

import java.awt.Component;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the icon and tooltip of a user action state; cells without a state are empty.
 */
public class UserActionCellRenderer implements TableCellRenderer {

    private final Map<UserActionDiffType, Map<Boolean, Icon>> fIcons = UserActionUtils.getUserActionIconMap();
    private final Map<UserActionDiffType, Map<Boolean, String>> fTooltips = UserActionUtils.getUserActionTooltipMap();
    private final JLabel fLabel = new MJLabel();

    public UserActionCellRenderer() {
        fLabel.setOpaque(false);
        fLabel.setHorizontalAlignment(SwingConstants.LEFT);
        fLabel.setVerticalAlignment(SwingConstants.TOP);
        UserActionCellEditor.setUserActionLabelBorder(fLabel);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // The raw value is stored even when it is not a state, so the property always matches the
        // cell just rendered.
        fLabel.putClientProperty("UserActionDiffState", value);
        if (value instanceof UserActionDiffState) {
            UserActionDiffState state = (UserActionDiffState) value;
            // Both maps hold every type with a false and a true entry, so each state's type and
            // flag find a value.
            fLabel.setIcon(fIcons.get(state.getType()).get(state.isResolved()));
            fLabel.setToolTipText(fTooltips.get(state.getType()).get(state.isResolved()));
        } else {
            // Clearing is needed because the label is reused; without it an empty cell would keep
            // the previous cell's icon and tooltip.
            fLabel.setIcon(null);
            fLabel.setToolTipText(null);
        }
        return fLabel;
    }
}
