/*
 * Registers the two-way text table as a tree sub-UI plugin. It builds a TextDiffTableSubUIFactory
 * from a TwoWayMergeUICustomization created with true, a cell customization that always builds a
 * default ListBackedCellRendererTransformer, a compare action factory, the flag true and a
 * TwoWayComparator over a flat tree model.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.table.ListBackedCellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.text.tree.merge.TwoTextMergeDifference;
import com.mathworks.comparisons.treeapi.build.two.TwoWayComparator;
import com.mathworks.comparisons.treeapi.util.FlatTreeModel;

public class TwoTextTableSubUIPlugin implements TreeSubUIPlugin<MergeDiffComparison<LineGroupedTextSnippet, TwoTextMergeDifference<LineGroupedTextSnippet>>> {
    @Override
    public SubUIFactory<MergeDiffComparison<LineGroupedTextSnippet, TwoTextMergeDifference<LineGroupedTextSnippet>>> createSubUIFactory(final UIServiceSet uiServiceSet) {
        // Both lambdas discard some of their arguments. The cell customization ignores the
        // notifier, store and repaint notifier, and the comparator factory ignores the diff
        // visitor.
        return new TextDiffTableSubUIFactory<>(uiServiceSet,
                                               new TwoWayMergeUICustomization<>(true),
                                               (notifier, store, repaintNotifier) -> new ListBackedCellRendererTransformer.Builder().build(),
                                               new CompareActionFactory<LineGroupedTextSnippet, TwoTextMergeDifference<LineGroupedTextSnippet>>(uiServiceSet),
                                               true,
                                               (vertexFactory, diffVisitor) -> new TwoWayComparator<>(vertexFactory, new FlatTreeModel.Factory<>()));
    }
}
