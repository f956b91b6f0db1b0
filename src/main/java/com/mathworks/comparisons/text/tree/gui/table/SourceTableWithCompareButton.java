/*
 * Builds a Swing panel with a source table stacked above a compare button that sits at the
 * trailing edge, and keeps the table redrawn as the comparison changes. The constructor lays out
 * the panel first. During layout the button's action is created from the compare action factory,
 * using the same change notifier the panel listens to. The constructor then registers a listener
 * that refreshes the table's UI and revalidates the panel, and runs it once by hand. getComponent
 * returns the finished panel for embedding.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.CustomComparisonButtonFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wraps a source table in a panel together with a compare button which starts a comparison
 * when the user presses it.
 */
public class SourceTableWithCompareButton<S, T extends Difference<S> & Mergeable<S>> implements ComponentBuilder {

    /**
     * Every compare button made by this class gets this same component name, whichever side's
     * table it belongs to.
     */
    private static final String COMPARE_BUTTON_NAME = "TextDiffCompareButton";

    private final JPanel fPanel;
    private final JComponent fSourceTable;
    private final CompareActionFactory<S, T> fCompareActionFactory;

    public SourceTableWithCompareButton(JComponent aSourceTable,
                                        DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier,
                                        CompareActionFactory<S, T> compareActionFactory) {
        fCompareActionFactory = compareActionFactory;
        fSourceTable = aSourceTable;
        fPanel = new JPanel();
        // The panel name is the table name plus "Panel", so a table named "LeftTextDiffTable"
        // gives "LeftTextDiffTablePanel". A table with no name yields "nullPanel" through string
        // concatenation.
        fPanel.setName(fSourceTable.getName() + "Panel");
        // Layout must be finished before the refresh runnable first runs, because validate() works
        // on the panel's children.
        setupUI(changeNotifier);
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                fSourceTable.updateUI();
                getComponent().validate();
            }
        };
        changeNotifier.addListener(PureDeferredChangeListener.from(r));
        r.run(); // Initialize state of the bundle.
    }

    private void setupUI(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier) {
        fPanel.setOpaque(false);
        final GroupLayout layout = new GroupLayout(fPanel);
        fPanel.setLayout(layout);
        // The horizontal group is parallel and TRAILING-aligned, so the table and button share one
        // column and the narrower button lines up with the table's trailing edge.
        final GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        final GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
        // The table has minimum 0, its preferred size and no maximum, so it takes the spare
        // space. The button below keeps its preferred size and is
        // aligned to the trailing edge.
        verticalGroup.addComponent(fSourceTable, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
        // The table's width uses the same 0 / preferred / unbounded sizes, so it stretches to fill
        // the panel's width.
        horizontalGroup.addComponent(fSourceTable, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
        final JButton compareButton = CustomComparisonButtonFactory
                .createCompareButton(fCompareActionFactory.create(changeNotifier));
        compareButton.setName(COMPARE_BUTTON_NAME);
        // Min, preferred and max are all the preferred size, so the button never grows or shrinks
        // with the panel.
        verticalGroup.addComponent(compareButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
        horizontalGroup.addComponent(compareButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
        layout.setVerticalGroup(verticalGroup);
        layout.setHorizontalGroup(horizontalGroup);
    }

    @Override
    public JComponent getComponent() {
        return fPanel;
    }
}
