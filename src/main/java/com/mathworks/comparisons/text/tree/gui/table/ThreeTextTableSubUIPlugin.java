/*
 * Registers the three-way text table as a tree sub-UI plugin. It builds a
 * TextDiffTableSubUIFactory from several parts: a three-way side customization using a
 * ThreeSourceColorProfile, a cell customization that ignores its inputs and builds a default
 * ListBackedCellRendererTransformer, a compare action factory and a ThreeWayComparator over a flat
 * tree model.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.three.ThreeWayMergeDifference;
import com.mathworks.comparisons.gui.hierarchical.merge.ThreeWayMergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.table.ListBackedCellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;
import com.mathworks.comparisons.treeapi.build.three.ThreeWayComparator;
import com.mathworks.comparisons.treeapi.util.FlatTreeModel;

public class ThreeTextTableSubUIPlugin implements TreeSubUIPlugin<MergeDiffComparison<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>>> {
    @Override
    public SubUIFactory<MergeDiffComparison<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>>> createSubUIFactory(
        final UIServiceSet uiServiceSet) {
        // The boolean argument is false here, while the two-way plugin passes true. The comparator
        // lambda uses only the diff factory and ignores the visitor.
        return new TextDiffTableSubUIFactory<>(uiServiceSet,
                                               new ThreeWayMergeUISideCustomization<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>>
                                                   (new ThreeSourceColorProfile()),
                                               (notifier, store, repaintNotifier) -> new ListBackedCellRendererTransformer.Builder().build(),
                                               new CompareActionFactory<LineGroupedTextSnippet,
                         ThreeWayMergeDifference<LineGroupedTextSnippet>>(uiServiceSet),
                                               false,
                                               (diffFactory, diffVisitor) -> new ThreeWayComparator<>(diffFactory, new FlatTreeModel.Factory<>()));
    }
}
