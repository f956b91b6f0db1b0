/*
 * Plugs the two-source text list view into the tree comparison UI: the returned factory creates a
 * fresh TextDiffSubComparisonUI for each data notifier it receives, and all of them share the UI
 * service set passed here. The anonymous factory captures that service set, so the set must stay
 * valid for as long as the factory is used.
 */
package com.mathworks.comparisons.text.tree.gui.list;

import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;

public class TwoTextListSubUIPlugin implements TreeSubUIPlugin<MergeDiffComparison<TextSnippet,
        TwoSourceDifference<TextSnippet>>> {
    @Override
    public SubUIFactory<MergeDiffComparison<TextSnippet,TwoSourceDifference<TextSnippet>>> createSubUIFactory(
            final UIServiceSet uiServiceSet) {
        return new SubUIFactory<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>() {
            @Override
            public SubComparisonUI create(
                    UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> dataNotifier) {
                // Each call attaches a new listener to the notifier, and the caller owns the
                // result and must dispose it.
                return new TextDiffSubComparisonUI(dataNotifier, uiServiceSet);
            }
        };

    }
}
