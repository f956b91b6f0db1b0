/*
 * Wraps a source table in a panel with a compare button below it, using GroupLayout so the table
 * takes the spare space while the button keeps its preferred size at the trailing edge. The
 * button's action comes from the compare action factory, bound to the same UI change notifier.
 * Each change reported by that notifier refreshes the table's UI and revalidates the panel on the
 * event dispatch thread.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.CustomComparisonButtonFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SourceTableWithCompareButton<S, T extends Difference<S> & Mergeable<S>> implements ComponentBuilder {

    private static final String COMPARE_BUTTON_NAME = "TextDiffCompareButton";

    private final JPanel fPanel;
    private final JComponent fSourceTable;
    private final CompareActionFactory<S, T> fCompareActionFactory;

    public SourceTableWithCompareButton(JComponent sourceTable,
                                        UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> uiChangeNotifier,
                                        CompareActionFactory<S, T> compareActionFactory) {
        fCompareActionFactory = compareActionFactory;
        fSourceTable = sourceTable;
        fPanel = new JPanel();
        // The panel name is derived from the table's name, so a table named X gives XPanel and a
        // table with no name gives nullPanel.
        fPanel.setName(sourceTable.getName() + "Panel");
        // The layout is built before the listener is registered and triggered, because the
        // triggered refresh validates this panel.
        setupUI(uiChangeNotifier);

        OnlyEDTUIDataChangeListener onlyEDTUIDataChangeListener = new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                fSourceTable.updateUI();
                getComponent().validate();
            }
        };
        uiChangeNotifier.addListener(onlyEDTUIDataChangeListener);
        // Initially update the table.
        onlyEDTUIDataChangeListener.updateOnEDT(null);
    }

    private void setupUI(UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> uiChangeNotifier) {
        fPanel.setOpaque(false);
        GroupLayout layout = new GroupLayout(fPanel);
        fPanel.setLayout(layout);

        // TRAILING alignment in the horizontal group places the narrower button at the trailing
        // edge of the table's width.
        GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();

        // A minimum of 0 and a maximum of Integer.MAX_VALUE let the table shrink or stretch in
        // both directions, while the button below stays fixed at its preferred size.
        verticalGroup.addComponent(fSourceTable, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
        horizontalGroup.addComponent(fSourceTable, 0, GroupLayout.PREFERRED_SIZE,
                Integer.MAX_VALUE);

        JButton compareButton = CustomComparisonButtonFactory.createCompareButton(
                fCompareActionFactory.create(uiChangeNotifier));
        compareButton.setName(COMPARE_BUTTON_NAME);
        verticalGroup.addComponent(compareButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE);
        horizontalGroup.addComponent(compareButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                GroupLayout.PREFERRED_SIZE);

        layout.setVerticalGroup(verticalGroup);
        layout.setHorizontalGroup(horizontalGroup);
    }

    @Override
    public JComponent getComponent() {
        return fPanel;
    }
}
