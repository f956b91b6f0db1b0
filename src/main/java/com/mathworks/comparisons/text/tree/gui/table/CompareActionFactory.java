/*
 * Builds a compare action that opens a child comparison of the left and right sources of a text
 * comparison's first difference. One child-comparison manager is created per factory and shared by
 * every action it creates. It closes its child comparisons when the UI service set reports that
 * the data model is destroyed.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.actions.ActionFactory;
import com.mathworks.comparisons.gui.actions.CustomCompareAction;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.treereport.ChildComparisonManager;
import com.mathworks.comparisons.gui.treereport.TwoSourceChildComparisonManager;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.comparisons.util.Side;

import javax.swing.Action;

public class CompareActionFactory<S, T extends Difference<S> & Mergeable<S>> implements
        ActionFactory<DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>>> {

    private final UIServiceSet fUIServiceSet;
    private final ChildComparisonManager fChildComparisonManager;

    public CompareActionFactory(UIServiceSet uiServiceSet) {
        fUIServiceSet = uiServiceSet;
        fChildComparisonManager = new TwoSourceChildComparisonManager();

        // Ties the lifetime of child comparisons to the data model: when it is destroyed, every
        // child comparison opened through this factory's manager is closed.
        fUIServiceSet.getDataModelDestructionNotifier().addListener(new Notifier.NotifyListener() {
            @Override
            public void eventOccurred() {
                fChildComparisonManager.closeChildComparisons();
            }
        });
    }

    @Override
    public Action create(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> dataNotifier) {
        // The instance data is read when the action runs, not when it is created, so each run uses
        // the notifier's current comparison.
        return new CustomCompareAction(fUIServiceSet) {
            @Override
            public void run() throws Exception {
                // Requires the comparison to have a result with at least one difference.
                MergeDiffComparison<S, T> topLevelComp = dataNotifier.get().getComparison();
                // only the first difference of the comparison is compared
                Difference<S> difference = topLevelComp.getResult().get()
                        .getDifferences().iterator().next();
                // Both sources must be StringSource instances; otherwise these casts throw
                // ClassCastException.
                StringSource left = (StringSource) difference.getSource(Side.LEFT);
                StringSource right = (StringSource) difference.getSource(Side.RIGHT);
                StringSourceComparisonExecutor executor
                        = new StringSourceComparisonExecutor(left, right);
                // The child comparison runs with a new default parameter set; no parameters are
                // carried over from the parent comparison.
                ComparisonParameterSetImpl paramSet = new ComparisonParameterSetImpl();
                fChildComparisonManager.executeComparison(executor, paramSet);
            }
        };
    }

}
