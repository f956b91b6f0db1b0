package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.util.ColorUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A table cell holding one merge radio button. The cell of the chosen side is tinted with the
 * side's color; clicking the button runs the action made for its row and column.
 */
public class RadioButtonTableCellComponent implements ComponentBuilder {

    private static final double SELECTED_TINT_ALPHA = 0.25;

    private final ChoiceActionFactory fActionFactory;
    private final Color fSelectedColor;
    private final JPanel fPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    private final JRadioButton fButton = new JRadioButton();
    private int fRow = -1;
    private int fColumn = -1;

    public RadioButtonTableCellComponent(ChoiceActionFactory actionFactory, Color color, String name) {
        fActionFactory = actionFactory;
        fSelectedColor = color == null ? null : ColorUtils.getAlphaScaledColor(color, SELECTED_TINT_ALPHA);
        fButton.setName(name);
        fButton.setOpaque(false);
        fButton.setFocusable(false);
        fButton.addActionListener(e -> {
            Action action = fActionFactory.create(fRow, fColumn);
            if (action != null) {
                action.actionPerformed(e);
            }
        });
        fPanel.setOpaque(false);
        fPanel.add(fButton);
    }

    /**
     * Shows the cell's state; a value that is no {@link MergeControlState} shows no button.
     */
    public JComponent update(Object value, int row, int column) {
        fRow = row;
        fColumn = column;
        MergeControlState state = value instanceof MergeControlState ? (MergeControlState) value : null;
        boolean displayed = state != null && state.isDisplayed();
        fButton.setVisible(displayed);
        fButton.setSelected(displayed && state.isSelected());
        fButton.setEnabled(state != null && state.isEnabled());
        boolean tinted = displayed && state.isSelected() && fSelectedColor != null;
        fPanel.setOpaque(tinted);
        fPanel.setBackground(tinted ? fSelectedColor : null);
        return fPanel;
    }

    public JRadioButton getButton() {
        return fButton;
    }

    @Override
    public JComponent getComponent() {
        return fPanel;
    }
}
