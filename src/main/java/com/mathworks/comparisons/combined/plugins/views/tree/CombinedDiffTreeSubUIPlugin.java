/*
 * Supplies the tree-view sub-UI for combined comparisons. Each factory it returns owns one cache
 * map, shared by every CombinedSubComparisonUI that factory creates, so a child sub-UI factory is
 * made once per merge comparison and reused across those UIs.
 */
package com.mathworks.comparisons.combined.plugins.views.tree;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeComparison;

import java.util.HashMap;
import java.util.Map;

public class CombinedDiffTreeSubUIPlugin implements TreeSubUIPlugin<Comparison<?>> {

    @Override
    public SubUIFactory<Comparison<?>> createSubUIFactory(final UIServiceSet uiServiceSet) {
        return new SubUIFactory<Comparison<?>>() {

            // Keyed by merge comparison in a plain HashMap, so lookups depend on the comparisons'
            // equals and hashCode.
            private Map<MergeComparison<?>, SubUIFactory<Comparison<?>>> fFactoryCache = new HashMap<MergeComparison<?>, SubUIFactory<Comparison<?>>>();

            @Override
            public SubComparisonUI create(final DeferredChangeNotifier<SubUIInstanceData<Comparison<?>>> instanceData) {
                return new CombinedSubComparisonUI(instanceData, uiServiceSet,
                                                   fFactoryCache);
            }
        };
    }
}
