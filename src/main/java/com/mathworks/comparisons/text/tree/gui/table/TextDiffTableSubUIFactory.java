/*
 * Holds the shared configuration for text comparison sub-views and builds a new
 * TextDiffTableSubComparisonUI for each change notifier passed to create. The constructor stores
 * its arguments unchanged. Every create call passes those same objects, so all views from one
 * factory share the services, side customization, cell customization, compare action factory,
 * button flag and line comparator factory. Each view still listens to its own notifier.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.TableCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.text.tree.LineComparatorFactory;

/**
 * Sub UI factory which creates text comparison visualization SubUI.
 */
public class TextDiffTableSubUIFactory<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>>
    implements SubUIFactory<MergeDiffComparison<LineGroupedTextSnippet, T>> {
    private final UIServiceSet fUIServiceSet;
    private final MergeUISideCustomization fMergeUISideCustomization;
    private final TableCellCustomization<LineGroupedTextSnippet, T> fCellCustomization;
    /**
     * This is passed to each view, which uses it to build the action behind every compare button.
     */
    private final CompareActionFactory<LineGroupedTextSnippet, T> fCompareActionFactory;
    /**
     * When true, each view wraps every source table in a panel with a compare button; when false,
     * the bare tables are used.
     */
    private final boolean fShowCompareButton;
    /**
     * Each view passes this on to its TextTableColumnCellSetFactory.
     */
    private final LineComparatorFactory fLineComparatorFactory;

    public TextDiffTableSubUIFactory(
        UIServiceSet uiServiceSet,
        MergeUISideCustomization mergeUISideCustomization,
        TableCellCustomization<LineGroupedTextSnippet, T> cellCustomization,
        CompareActionFactory<LineGroupedTextSnippet, T> compareActionFactory,
        boolean showCompareButton,
        LineComparatorFactory lineComparatorFactory) {
        fUIServiceSet = uiServiceSet;
        fMergeUISideCustomization = mergeUISideCustomization;
        fCellCustomization = cellCustomization;
        fCompareActionFactory = compareActionFactory;
        fShowCompareButton = showCompareButton;
        fLineComparatorFactory = lineComparatorFactory;
    }

    @Override
    public SubComparisonUI create(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> changeNotifier) {
        return new TextDiffTableSubComparisonUI<T>(changeNotifier, fUIServiceSet,
            fMergeUISideCustomization, fCellCustomization,
            fCompareActionFactory, fShowCompareButton, fLineComparatorFactory);
    }

}
