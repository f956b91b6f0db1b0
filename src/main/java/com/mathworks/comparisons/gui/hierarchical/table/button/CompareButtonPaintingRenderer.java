package com.mathworks.comparisons.gui.hierarchical.table.button;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.CustomComparisonButtonFactory;
import com.mathworks.comparisons.gui.actions.ActionFactory;
import com.mathworks.comparisons.gui.hierarchical.table.ConditionalDifferenceCellRenderer;
import com.mathworks.comparisons.gui.hierarchical.table.ParameterTableModel;
import com.mathworks.comparisons.util.Side;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.ResolutionUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

/**
 * A {@link TableCellRenderer} decorator for a hierarchical table comparison
 * that conditionally paints a compare button alongside the difference text
 * in the value column.
 * <p>
 * The button is painted when the difference is neither an insertion nor a
 * deletion and the text of the difference does not fit in the table cell
 * on at least one of the compared sides.
 */
public class CompareButtonPaintingRenderer<S, T extends Difference<S>> extends ConditionalDifferenceCellRenderer<S, T> {

    private static final String NAME = "CompareButton.cellRenderer";

    private final ComparisonSide fComparisonSide;
    private final CompareButtonVisibilityManager<S, T> fButtonStateManager;
    private final ActionFactory<T> fOnClickActionFactory;
    private final JPanel fBasePanel;

    /**
     * Constructor for the {@code CompareButtonPaintingRenderer}.
     * @param parentRenderer The renderer on top of which this extra rendering is applied.
     * @param comparisonSide The {@code ComparisonSide} that is being displayed by
     *                       {@code parentRenderer}.
     * @param buttonStateManager The state manager for compare buttons that are
     *                           handled by this {@code TableCellRenderer}.
     * @param onClickActionFactory A factory for {@code Action} to perform when an activation
     *                             event is posted by a compare button.
     */
    public CompareButtonPaintingRenderer(TableCellRenderer parentRenderer,
                                         ComparisonSide comparisonSide,
                                         CompareButtonVisibilityManager<S, T> buttonStateManager,
                                         ActionFactory<T> onClickActionFactory) {
        super(parentRenderer);
        fComparisonSide = comparisonSide;
        fButtonStateManager = buttonStateManager;
        fOnClickActionFactory = onClickActionFactory;
        fBasePanel = new MJPanel();
        fBasePanel.setOpaque(false);
        fBasePanel.setName(NAME);
    }

    @Override
    protected boolean appliesTo(T difference, int row, int column) {
        // Only the value column gets a compare button.
        return ParameterTableModel.VALUE_COLUMN == column
                && !isInsertionOrDeletion(difference);
    }

    private boolean isInsertionOrDeletion(T effectiveDifference) {
        S left = effectiveDifference.getSnippet(Side.LEFT);
        S right = effectiveDifference.getSnippet(Side.RIGHT);
        return null == left || null == right;
    }

    @Override
    protected Component decorateCellRendererComponent(JComponent delegateComponent,
                                                      T difference) {
        JButton button = CustomComparisonButtonFactory.createCompareButton(
                fOnClickActionFactory.create(difference));

        CompareButtonVisibilityManager.ButtonState buttonState
                = fButtonStateManager.getStateForDifference(difference);
        fBasePanel.removeAll();
        ShowButtonIfTextTruncatedLayout layoutManager
                = new ShowButtonIfTextTruncatedLayout(
                        fComparisonSide, fBasePanel, delegateComponent, button, buttonState);
        fBasePanel.setLayout(layoutManager);
        return fBasePanel;
    }

    /**
     * A {@code LayoutManager} that places the value component and, when the
     * shared {@code ButtonState} says so, a compare button at its right edge.
     * <p>
     * This side reports itself as requiring a button when the preferred width
     * of the value component does not fit in the bounds of the parent container.
     */
    private static class ShowButtonIfTextTruncatedLayout implements LayoutManager {

        private static final int BUTTON_PADDING = ResolutionUtils.scaleSize(3);

        private final ComparisonSide fCurrentSide;
        private final JComponent fValueComponent;
        private final JComponent fButton;
        private final CompareButtonVisibilityManager.ButtonState fShouldShowButton;

        private ShowButtonIfTextTruncatedLayout(ComparisonSide comparisonSide,
                                                JComponent baseComponent,
                                                JComponent valueComponent,
                                                JButton button,
                                                CompareButtonVisibilityManager.ButtonState buttonState) {
            fCurrentSide = comparisonSide;
            fValueComponent = valueComponent;
            baseComponent.add(valueComponent);
            fButton = button;
            baseComponent.add(button);
            fShouldShowButton = buttonState;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
            /* No-op */
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            /* No-op */
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Dimension preferredSize = fValueComponent.getPreferredSize();
            Insets insets = parent.getInsets();
            return addInsets(preferredSize, insets);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            Dimension preferredMinimum = fValueComponent.getMinimumSize();
            Dimension sum = sum(preferredMinimum, fButton.getPreferredSize());
            Insets insets = parent.getInsets();
            return addInsets(sum, insets);
        }

        @Override
        public void layoutContainer(Container parent) {
            Dimension allocationForTextDisplay = computeBounds(parent);
            Point origin = new Point(0, 0);
            int componentWidth = allocationForTextDisplay.width;

            int stringLength = fValueComponent.getPreferredSize().width;
            boolean stringInPaddedAllocation = stringLength < allocationForTextDisplay.width;

            fButton.setEnabled(false);
            fButton.setVisible(false);
            fShouldShowButton.set(fCurrentSide, !stringInPaddedAllocation);
            if (fShouldShowButton.get()) {
                int buttonWidth = fButton.getPreferredSize().width + BUTTON_PADDING;
                componentWidth -= buttonWidth;
                // The padding goes between the text and the button, and above and below it.
                fButton.setBounds(componentWidth + BUTTON_PADDING, origin.y + BUTTON_PADDING,
                        buttonWidth - BUTTON_PADDING, allocationForTextDisplay.height - 2 * BUTTON_PADDING);
                fButton.setEnabled(true);
                fButton.setVisible(true);
            }
            fValueComponent.setBounds(origin.x, origin.y, componentWidth, allocationForTextDisplay.height);
        }

        private static Dimension addInsets(Dimension dimension, Insets insets) {
            Dimension toReturn = new Dimension(dimension);
            toReturn.width += insets.left + insets.right;
            toReturn.height += insets.top + insets.bottom;
            return toReturn;
        }

        private static Dimension sum(Dimension dimOne, Dimension dimTwo) {
            Dimension toReturn = new Dimension(dimOne);
            toReturn.width += dimTwo.width;
            toReturn.height += dimTwo.height;
            return toReturn;
        }

        private static Dimension computeBounds(Container parent) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - (insets.left + insets.right);
            int height = parent.getHeight() - (insets.top + insets.bottom);
            return new Dimension(width, height);
        }
    }
}
