/*
 * Builds the action behind a compare button: when run, it reads the current merge-diff comparison,
 * takes its first difference, and opens a child comparison of that difference's left and right
 * string sources. Every action made by one factory shares a single child-comparison manager. The
 * manager's open child comparisons are closed when the UI service set signals that its data model
 * has been destroyed.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.actions.ActionFactory;
import com.mathworks.comparisons.gui.actions.CustomCompareAction;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.treereport.ChildComparisonManager;
import com.mathworks.comparisons.gui.treereport.TwoSourceChildComparisonManager;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.comparisons.util.Side;

import javax.swing.Action;

public class CompareActionFactory<S, T extends Difference<S> & Mergeable<S>>
        implements ActionFactory<UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>>> {

    private final UIServiceSet fUIServiceSet;
    /**
     * Shared by every action returned from create, so closing it on destruction covers child
     * comparisons launched from any of those actions.
     */
    private final ChildComparisonManager fChildComparisonManager;

    public CompareActionFactory(UIServiceSet uiServiceSet) {
        fUIServiceSet = uiServiceSet;
        fChildComparisonManager = new TwoSourceChildComparisonManager();
        uiServiceSet.getDataModelDestructionNotifier().addListener(new Notifier.NotifyListener() {
            @Override
            public void eventOccurred() {
                fChildComparisonManager.closeChildComparisons();
            }
        });
    }

    @Override
    public Action create(final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> uiChangeNotifier) {
        return new CustomCompareAction(fUIServiceSet) {
            @Override
            public void run() throws Exception {
                // Read when the action runs rather than when it is created, so the comparison
                // currently held by the notifier is the one used.
                MergeDiffComparison<S, T> comparison =
                        uiChangeNotifier.get().getComparison();
                MergeDiffResult<S, T> mergeDiffResult = comparison.getResult().get();
                Iterable<T> differences = mergeDiffResult.getDifferences();
                // Only the first difference is used, and an empty result makes next() throw
                // NoSuchElementException. Both sides must be StringSource instances, or the casts
                // below throw ClassCastException.
                T difference = differences.iterator().next();
                StringSource leftSource = (StringSource) difference.getSource(Side.LEFT);
                StringSource rightSource = (StringSource) difference.getSource(Side.RIGHT);
                StringSourceComparisonExecutor executor = new StringSourceComparisonExecutor(leftSource, rightSource);
                ComparisonParameterSetImpl parameters = new ComparisonParameterSetImpl();
                // The parameter set starts empty; the executor then adds its own setting that
                // turns merging off.
                fChildComparisonManager.executeComparison(executor, parameters);
            }
        };
    }
}
