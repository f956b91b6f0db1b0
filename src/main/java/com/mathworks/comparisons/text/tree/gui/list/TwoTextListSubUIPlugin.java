/*
 * Supplies the sub-UI factory for two-way text comparisons: each instance-data notifier gets its
 * own list-based TextDiffSubComparisonUI, and every one of them shares the given UI service set.
 */
package com.mathworks.comparisons.text.tree.gui.list;

import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeDiffComparison;

public class TwoTextListSubUIPlugin implements
        TreeSubUIPlugin<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>> {
    @Override
    public SubUIFactory<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>
    createSubUIFactory(UIServiceSet uiSet) {
        return notifier -> new TextDiffSubComparisonUI(notifier, uiSet);
    }
}
