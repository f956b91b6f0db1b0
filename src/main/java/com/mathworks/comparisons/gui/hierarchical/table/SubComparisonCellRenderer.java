/*
 * Puts a sub-comparison component at the right end of value cells whose difference has a
 * sub-comparison in the current result. appliesTo checks the column and then looks the difference
 * up in the result's sub-comparison map, which the Retriever fetches afresh each time.
 * decorateCellRendererComponent then asks the instance manager for the difference's sub UI and
 * takes that UI's component for this renderer's side. When there is no UI, it falls back to the
 * wrapped component.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceManager;
import com.mathworks.toolbox.shared.computils.types.Retriever;
import com.mathworks.util.ResolutionUtils;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer that adds the sub-comparison component to value cells of differences
 * that have a sub-comparison.
 */
public class SubComparisonCellRenderer<S, T extends Difference<S> & Mergeable<S>>
                                    extends ConditionalDifferenceCellRenderer<S, T> {

    private static final String NAME = "CompareButton.cellRenderer";
    /**
     * Gap placed on both sides of the component, scaled by ResolutionUtils.scaleSize.
     */
    private static final int COMPARE_BUTTON_HORIZ_PADDING = ResolutionUtils.scaleSize(3);

    private final SubUIInstanceManager<S, T> fSubUIInstanceManager;
    private final ComparisonSide fSourceSide;
    private final Retriever<DiffResult<S, T>> fComparisonResult;

    /**
     * One panel and one glue component are reused for every decorated cell, so the panel's content
     * and layout are rebuilt on each call.
     */
    private final JPanel fBasePanel;
    private final Component fExpandableGlue;

    public SubComparisonCellRenderer(TableCellRenderer ref,
                                     SubUIInstanceManager<S, T> subUIInstanceManager,
                                     ComparisonSide sourceSide,
                                     Retriever<DiffResult<S, T>> comparisonResult) {
        super(ref);
        fSubUIInstanceManager = subUIInstanceManager;
        fSourceSide = sourceSide;
        fComparisonResult = comparisonResult;

        fBasePanel = new JPanel();
        fBasePanel.setOpaque(false);
        fBasePanel.setName(NAME);
        fExpandableGlue = Box.createGlue();
    }

    @Override
    protected boolean appliesTo(T object, int row, int column) {
        return ParameterTableModel.VALUE_COLUMN == column && fComparisonResult.get().getSubComparisons().containsKey(object);
    }

    @Override
    protected Component decorateCellRendererComponent(JComponent ref, T value) {
        JComponent subComparisonComponent = getButtonForDifference(value);
        if (null == subComparisonComponent) {
            return ref;
        }

        // Clearing first drops the previous cell's component; otherwise components from earlier
        // cells would remain in the shared panel.
        fBasePanel.removeAll();
        GroupLayout layout = new GroupLayout(fBasePanel);
        fBasePanel.setLayout(layout);
        // Horizontally, the glue takes the free space and pushes the rest to the right: padding,
        // the component at its preferred size, then padding again. Vertically, the component is
        // centered at its preferred height.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addComponent(fExpandableGlue)
                        .addGap(COMPARE_BUTTON_HORIZ_PADDING)
                        .addComponent(subComparisonComponent, GroupLayout.PREFERRED_SIZE,
                                      GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(COMPARE_BUTTON_HORIZ_PADDING));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(fExpandableGlue)
                        .addComponent(subComparisonComponent, GroupLayout.PREFERRED_SIZE,
                                      GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
        return fBasePanel;
    }

    private JComponent getButtonForDifference(T value) {
        SubComparisonUI subComparisonUI = fSubUIInstanceManager.getUI(value);
        // A difference can be in the sub-comparison map yet have no UI in the manager. Returning
        // null then makes the caller return the wrapped component unchanged.
        if (null == subComparisonUI) {
            return null;
        }

        return subComparisonUI.getComponentForSide(fSourceSide);
    }

}
