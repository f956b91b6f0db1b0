/*
 * Creates the per-side column cell sets for parameter tables. It picks the target-side class for
 * the UI's target side and the source-side class for every other side. The constructor builds one
 * ColorHandlersStore covering all sides of the UI customization and one renderer transformer from
 * the table cell customization. Both are shared by every cell set it creates. The find services
 * and name-value function are passed through unchanged.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.function.Function;

/**
 * Creates a column cell set for the table of the given comparison side.
 *
 */
public class ParameterColumnCellSetFactory<S, T extends Difference<S> & Mergeable<S>> implements ColumnCellSetFactory {

    private final CellRendererTransformer fCellDecoratorCustomization;
    private final ColorHandlersStore<S, T> fColorHandlersStore;
    private final MergeUISideCustomization fUICustomization;
    private final UIServiceSet fUIServiceSet;
    private final Function<S, NameValuePair> fSnippetToNameValue;

    public ParameterColumnCellSetFactory(final UIServiceSet uiServiceSet,
                                         final TableCellCustomization<S, T> tableCellCustomization,
                                         final MergeUISideCustomization uiCustomization,
                                         final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier,
                                         final AttachableMetricsListener metricsListener,
                                         final TableRepaintNotifier tableRepaintNotifier,
                                         final Function<S, NameValuePair> snippetToNameValue) {
        fUIServiceSet = uiServiceSet;
        fUICustomization = uiCustomization;
        // The store must be built before the transformer below, because
        // tableCellCustomization.create takes it as an argument.
        fColorHandlersStore = new ColorHandlersStore<S, T>(fUICustomization.getColorHandlersFactory(), changeNotifier, SideUtil.getAllSides(fUICustomization),
                                                           metricsListener);
        // Built once here, so the renderers of every side receive the same transformer instance
        // along with the change and repaint notifiers given to it.
        fCellDecoratorCustomization = tableCellCustomization.create(changeNotifier, fColorHandlersStore, tableRepaintNotifier);
        fSnippetToNameValue = snippetToNameValue;
    }

    @Override
    public ColumnCellSet create(final ComparisonSide side) {
        // The choice depends only on equality with the target side. For example, with one target
        // side and two source sides, the target call yields ChoiceParameterColumnCellSet and the
        // other two calls yield DiffTreeParameterColumnCellSet, each with its own side. The
        // FindAppSet is fetched from the service set on each call.
        return fUICustomization.getTargetSide().equals(side)
               ? new ChoiceParameterColumnCellSet<S, T>(fUIServiceSet.getFindAppSet(), fCellDecoratorCustomization, fColorHandlersStore, fUICustomization,
                                                        fSnippetToNameValue)
               : new DiffTreeParameterColumnCellSet<S, T>(fUIServiceSet.getFindAppSet(), fCellDecoratorCustomization, fColorHandlersStore, fUICustomization, side,
                                                          fSnippetToNameValue);
    }

}
