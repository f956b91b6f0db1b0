/*
 * Lays out a data UI component beside a choice table and keeps both refreshed as the comparison
 * changes. The constructor builds a panel whose preferred size accounts for both children, applies
 * a GroupLayout with the data component on the left and the table on the right, and registers a
 * listener on the comparison notifier. On each change the listener refreshes the data component,
 * updates the table from the current comparison result (or an empty one), and revalidates the
 * panel.
 */
package com.mathworks.comparisons.gui.hierarchical.targetpanel;

import static javax.swing.GroupLayout.PREFERRED_SIZE;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel which lays out a data UI component next to its choice table.
 */
public class ChoicePanel<S, T extends Difference<S> & Mergeable<S>> implements ComponentBuilder
{
    private final JPanel fPanel;
    private final JComponent fDataUIComponent;
    private final ChoiceTable<S, T> fChoiceTable;

    public ChoicePanel(final JComponent dataUIComponent, final ChoiceTable<S, T> choiceTable,
                       final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
                       String name)
    {
        fPanel = new JPanel()
        {
            @Override
            public Dimension getPreferredSize()
            {
                // Copies the data component's preferred size so the width additions below don't
                // change that component's own Dimension. Height comes from the data component
                // alone, plus vertical insets. For example, a 300x200 data component, a 120-wide
                // table and insets of 2 on each side give 424x204.
                Dimension preferredSize = new Dimension(dataUIComponent.getPreferredSize());
                preferredSize.width += choiceTable.getPreferredSize().width;
                Insets allInsets = getInsets();
                preferredSize.width += allInsets.left + allInsets.right;
                preferredSize.height += allInsets.top + allInsets.bottom;
                return preferredSize;
            }
        };
        fPanel.setName(name);
        fDataUIComponent = dataUIComponent;
        fChoiceTable = choiceTable;
        fChoiceTable.setName("targetChoiceTable");
        setupUI();

        OnlyEDTUIDataChangeListener changeListener = new OnlyEDTUIDataChangeListener()
        {
            @Override
            protected void changed()
            {
                fDataUIComponent.updateUI();
                fChoiceTable.update(ComparisonUtils.getResultOrEmpty(comparisonNotifier.get().getComparison()));
                getComponent().validate();
            }
        };
        comparisonNotifier.addListener(changeListener);
        // Runs the same refresh path once at construction time, so the table is filled before any
        // later notification.
        changeListener.updateOnEDT(null);
    }

    private void setupUI()
    {
        fPanel.setOpaque(false);
        GroupLayout pLayout = new GroupLayout(fPanel);
        fPanel.setLayout(pLayout);
        // The data component may grow up to Integer.MAX_VALUE and takes any extra width, while the
        // choice table stays at its preferred width.
        pLayout.setHorizontalGroup(pLayout.createSequentialGroup()
                .addComponent(fDataUIComponent, PREFERRED_SIZE, PREFERRED_SIZE, Integer.MAX_VALUE)
                .addComponent(fChoiceTable, PREFERRED_SIZE, PREFERRED_SIZE, PREFERRED_SIZE)
                );
        // In a parallel group, both children sit at their preferred heights, aligned to the top.
        pLayout.setVerticalGroup(pLayout.createParallelGroup()
                .addComponent(fDataUIComponent, PREFERRED_SIZE, PREFERRED_SIZE, PREFERRED_SIZE)
                .addComponent(fChoiceTable, PREFERRED_SIZE, PREFERRED_SIZE, PREFERRED_SIZE)
                );
    }

    @Override
    public JComponent getComponent()
    {
        return fPanel;
    }

}
