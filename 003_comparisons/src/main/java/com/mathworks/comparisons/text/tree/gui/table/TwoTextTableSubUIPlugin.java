/*
 * Plugs a table view into the tree comparison UI for two-way text merge comparisons of
 * line-grouped snippets. createSubUIFactory builds a text-diff table factory from four parts: the
 * supplied services, a two-way merge customization, a cell customization and a compare-action
 * factory. The cell customization ignores the change notifier, color store and repaint notifier it
 * is given. It returns a renderer transformer built with nothing added to the list-backed builder.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.table.CellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.table.ListBackedCellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.table.TableCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.text.tree.TextMergeDifference;

public class TwoTextTableSubUIPlugin implements TreeSubUIPlugin<MergeDiffComparison<LineGroupedTextSnippet, TextMergeDifference<LineGroupedTextSnippet>>>{
    @Override
    public SubUIFactory<MergeDiffComparison<LineGroupedTextSnippet, TextMergeDifference<LineGroupedTextSnippet>>> createSubUIFactory(UIServiceSet services) {
        // Each call returns a new factory. The same service set goes to both the factory and the
        // compare-action factory, so both use the same services.
        return new TextDiffTableSubUIFactory<>(
                services,
                new TwoWayMergeUICustomization<LineGroupedTextSnippet, TextMergeDifference<LineGroupedTextSnippet>>(true),
                new TableCellCustomization<LineGroupedTextSnippet, TextMergeDifference<LineGroupedTextSnippet>>() {
                    @Override
                    public CellRendererTransformer create(UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, TextMergeDifference<LineGroupedTextSnippet>>>> uiChangeNotifier, ColorHandlersStore<LineGroupedTextSnippet, TextMergeDifference<LineGroupedTextSnippet>, MergeDiffComparison<LineGroupedTextSnippet, TextMergeDifference<LineGroupedTextSnippet>>> colorHandlersStore, TableRepaintNotifier repaintNotifier) {
                        // No renderer transforms are added, so cell rendering gets no
                        // text-specific changes from this customization.
                        return new ListBackedCellRendererTransformer.Builder().build();
                    }
                },
                new CompareActionFactory<LineGroupedTextSnippet, TextMergeDifference<LineGroupedTextSnippet>>(services));
    }
}
