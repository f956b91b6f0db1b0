package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;

/**
 * Provide an interface for producing {@link CellRendererTransformer}s to be applied to a particular table representation of a
 * {@link MergeDiffComparison}.
 */
public interface TableCellCustomization<S, T extends Difference<S> & Mergeable<S>> {

    /**
     * Called with the notifier, color store and repaint notifier of one table. An implementation
     * may use only some of them.
     */
    CellRendererTransformer create(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier,
                                   ColorHandlersStore<S, T> colorHandlersStore,
                                   TableRepaintNotifier repaintNotifier);

}
