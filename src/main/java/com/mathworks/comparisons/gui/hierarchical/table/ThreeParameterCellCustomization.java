/*
 * Supplies the renderer customization for a three-way parameter table by combining two
 * transformers into one list-backed transformer: a conflict override and the resolved-unmergeable
 * icon override. Both receive the same side customization and change notifier. A new combined
 * transformer is built on each call to create.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;

/**
 * Defines a {@link TableCellCustomization} for a Three Way parameter table.
 */
public class ThreeParameterCellCustomization<S, T extends Difference<S> & Mergeable<S>>
                                        implements TableCellCustomization<S, T> {

    private final MergeUISideCustomization fUISideCustomization;

    public ThreeParameterCellCustomization(MergeUISideCustomization sideCustomization) {
        fUISideCustomization = sideCustomization;
    }

    @Override
    public CellRendererTransformer create(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier,
                                          ColorHandlersStore<S, T> colorHandlersStore,
                                          TableRepaintNotifier repaintNotifier) {
        // The two transformers are added in this order, conflict override first, and each create
        // call builds new instances of both.
        return new ListBackedCellRendererTransformer.Builder()
                .add(new ConflictOverrideCellRendererTransformer<S, T>(fUISideCustomization, notifier))
                .add(new ResolvedUnmergeableIconOverrideCellRendererTransformer<S, T>(fUISideCustomization, notifier))
                .build();
    }

}
