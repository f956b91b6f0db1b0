/*
 * Wraps each side's cell renderer in a SubComparisonCellRenderer so that value cells can show
 * sub-comparison components. The constructor creates a single SubUIInstanceManager for all sides
 * of the side customization, and every renderer produced by transform shares it. Each renderer
 * also gets a Retriever that reads the comparison from the notifier at call time. It therefore
 * follows the current result rather than the one present when transform ran.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceManager;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * CellRendererTransformer that decorates cell renderers with an appropriate
 * compare button when applicable to display values.
 */
public class SubComparisonCellRendererTransformer<S, T extends Difference<S> & Mergeable<S>>
        implements CellRendererTransformer {

    private final SubUIInstanceManager<S, T> fSubUIInstanceManager;
    /**
     * Read lazily by each renderer's Retriever; the same notifier is also handed to the instance
     * manager.
     */
    private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fComparisonNotifier;

    /**
     * Create a SubComparisonCellRendererTransformer for the given subUIFactoryMap, build up
     * against the supplied changeNotifier.
     */
    public SubComparisonCellRendererTransformer(Map<ComparisonType, SubUIFactory<? extends Comparison<?>>>
                                                subUIFactoryMap, UIServiceSet uiServiceSet,
                                                MergeUISideCustomization sideCustomization,
                                                DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier,
                                                ColorHandlersStore<S, T> colorHandlersStore) {
        fComparisonNotifier = changeNotifier;
        // Built once here from the factory map, services, notifier, color handlers and every side
        // of the customization; transform never creates another.
        fSubUIInstanceManager = new SubUIInstanceManager<S, T>(subUIFactoryMap,
                                                               uiServiceSet,
                                                               fComparisonNotifier,
                                                               colorHandlersStore,
                                                               SideUtil.getAllSides(sideCustomization));
    }

    @Override
    public TableCellRenderer transform(TableCellRenderer ref, ComparisonSide sourceSide) {
        // Every side is wrapped, with no side check. sourceSide tells the renderer which side's
        // component to ask the sub UI for.
        return new SubComparisonCellRenderer<S, T>(ref,
                                                   fSubUIInstanceManager,
                                                   sourceSide,
                                                   new Retriever<DiffResult<S, T>>() {
                                                        public DiffResult<S, T> get() {
                                                            // Evaluated on each get, so after the comparison
                                                            // changes the renderer sees the new result through
                                                            // ComparisonUtils.getResultOrEmpty.
                                                            return ComparisonUtils.getResultOrEmpty(fComparisonNotifier.get().getComparison());
                                                        }
                                                    });
    }
}
