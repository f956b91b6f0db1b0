/*
 * Supplies the tree-view sub-UI factory for combined comparisons. Each factory returned builds a
 * CombinedSubComparisonUI from the notifier it is given and this plugin's service set. All sub-UIs
 * made by the same factory also share one cache of child factories.
 */
package com.mathworks.comparisons.combined.plugins.views.tree;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeComparison;

import java.util.HashMap;
import java.util.Map;

/**
 * TreeSubUIPlugin for creating a CombinedSubComparisonUI.
 */
public class CombinedDiffTreeSubUIPlugin implements TreeSubUIPlugin<Comparison<?>> {
    @Override
    public SubUIFactory<Comparison<?>> createSubUIFactory(final UIServiceSet uiServiceSet) {
        return new SubUIFactory<Comparison<?>>() {
            // Keyed by child merge comparison and passed by reference to every sub-UI this factory
            // creates. A child comparison seen again reuses its stored factory instead of getting
            // a new one.
            private Map<MergeComparison<?>, SubUIFactory<Comparison<?>>> fFactoryCache =
                    new HashMap<MergeComparison<?>, SubUIFactory<Comparison<?>>>();

            @Override
            public SubComparisonUI create(final UIChangeNotifier<SubUIInstanceData<Comparison<?>>> instanceDataNotifier) {
                return new CombinedSubComparisonUI(instanceDataNotifier, uiServiceSet, fFactoryCache);
            }
        };
    }
}
