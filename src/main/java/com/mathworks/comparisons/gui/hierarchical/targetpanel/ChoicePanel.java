/*
 * Shows a data component with a choice table to its right in one panel, and keeps the table in
 * step with the current comparison. The constructor builds the panel, lays out both components,
 * then registers a reset closure with the comparison notifier. It also runs that closure once at
 * once, so the table shows the notifier's current value before any change arrives. Each reset
 * refreshes the data component's look, reloads the table from the new comparison and revalidates
 * the panel so the layout picks up the table's new size.
 */
package com.mathworks.comparisons.gui.hierarchical.targetpanel;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.collections15.Closure;

/**
 * ChoicePanel holds the data UI component and puts the choice table on its right side.
 * 
 * @param <S>
 *            The type of the data
 * 
 * @param <T>
 *            The type of the differences and mergeables
 */
public class ChoicePanel<S, T extends Difference<S> & Mergeable<S>> implements ComponentBuilder {
    private final JPanel fPanel;

    private final JComponent fDataUIComponent;
    private final ChoiceTable<S, T> fChoiceTable;

    public ChoicePanel(final JComponent dataUIComponent, final ChoiceTable<S, T> choiceTable,
            final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
            final String name) {
        fPanel = new JPanel() {
            public Dimension getPreferredSize() {
                // Width is the data component's width plus the table's width plus the left and
                // right insets, but height comes from the data component alone plus the top and
                // bottom insets. For example, data 300x200, table 60 wide and insets of 2 give
                // 364x204.
                Dimension preferredSize = new Dimension(dataUIComponent.getPreferredSize());
                preferredSize.width += choiceTable.getPreferredSize().width;
                Insets i = getInsets();
                preferredSize.width += i.left + i.right;
                preferredSize.height += i.top + i.bottom;
                return preferredSize;
            }
        };

        fPanel.setName(name);
        fDataUIComponent = dataUIComponent;
        fChoiceTable = choiceTable;
        fChoiceTable.setName("targetChoiceTable");
        // Must run after both fields are assigned, because the layout adds fDataUIComponent and
        // fChoiceTable.
        setupUI();

        Closure<SubUIInstanceData<MergeDiffComparison<S, T>>> resetComparison = new Closure<SubUIInstanceData<MergeDiffComparison<S, T>>>() {
            @Override
            public void execute(SubUIInstanceData<MergeDiffComparison<S, T>> input) {
                // updateUI reapplies the look of the data component before the table is reloaded
                // and the panel revalidated.
                fDataUIComponent.updateUI();
                fChoiceTable.update(input.getComparison());
                fPanel.validate();
            }
        };

        // The listener is added before the first manual run, so later comparison changes reach the
        // same closure that sets the initial state.
        comparisonNotifier.addListener(PureDeferredChangeListener.from(resetComparison));
        resetComparison.execute(comparisonNotifier.get());
    }

    private void setupUI() {
        fPanel.setOpaque(false);
        GroupLayout layout = new GroupLayout(fPanel);
        fPanel.setLayout(layout);
        // Horizontally the data component can stretch up to Integer.MAX_VALUE while the table
        // stays at its preferred width, so any extra width goes to the data component.
        layout.setHorizontalGroup(layout
            .createSequentialGroup()
            .addComponent(fDataUIComponent, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                Integer.MAX_VALUE)
            .addComponent(fChoiceTable, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE));

        // Vertically both components sit in one parallel group pinned to their preferred heights,
        // so neither stretches when the panel is taller.
        layout.setVerticalGroup(layout.createParallelGroup()
            .addComponent(fDataUIComponent, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE)
            .addComponent(fChoiceTable, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getComponent() {
        return fPanel;
    }
}
