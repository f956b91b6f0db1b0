/*
 * Produces text-table sub-comparison UIs. It holds the services, side customization, cell
 * customization and compare-action factory given at construction, and passes them unchanged to
 * each new TextDiffTableSubComparisonUI along with the notifier supplied on each call.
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
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;

public class TextDiffTableSubUIFactory<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> implements SubUIFactory<MergeDiffComparison<LineGroupedTextSnippet, T>> {

    /**
     * Fixed at construction, so every UI this factory creates shares these same collaborator
     * instances.
     */
    private final UIServiceSet fUIServiceSet;
    private final MergeUISideCustomization<LineGroupedTextSnippet, T> fMergeUISideCustomization;
    private final TableCellCustomization<LineGroupedTextSnippet, T> fCellCustomization;
    private final CompareActionFactory<LineGroupedTextSnippet, T> fCompareActionFactory;

    public TextDiffTableSubUIFactory(UIServiceSet uiServiceSet,
                                     MergeUISideCustomization<LineGroupedTextSnippet, T> sidesCustomization,
                                     TableCellCustomization<LineGroupedTextSnippet, T> cellCustomization,
                                     CompareActionFactory<LineGroupedTextSnippet, T> compareActionFactory) {
        fUIServiceSet = uiServiceSet;
        fMergeUISideCustomization = sidesCustomization;
        fCellCustomization = cellCustomization;
        fCompareActionFactory = compareActionFactory;
    }

    @Override
    public SubComparisonUI create(UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> filteredTableNotifier) {
        // A new UI is built on every call and nothing is cached; two calls with one notifier give
        // two separate UIs, each adding its own listeners to that notifier.
        return new TextDiffTableSubComparisonUI<>(filteredTableNotifier,
                                                  fUIServiceSet,
                                                  fMergeUISideCustomization,
                                                  fCellCustomization,
                                                  fCompareActionFactory);
    }
}
