/*
 * Builds the parameter-table sub-UI for three-way merge comparisons. The factory pairs a three-way
 * side customization, colored by a three-source profile, with a cell customization that reuses
 * that same side strategy. It includes every difference through an always-include filter and
 * converts snippets to name/value rows with the function passed to the constructor.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.difference.AlwaysIncludeDifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.merge.ThreeWayMergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.table.ParameterSubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.table.ThreeParameterCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;

import java.util.function.Function;

public class ThreeParameterTreeSubUIPlugin<S, T extends Difference<S> & Mergeable<S>> implements TreeSubUIPlugin<MergeDiffComparison<S, T>> {
    /**
     * Converts each compared snippet into the name/value pair shown as a table row.
     */
    private final Function<S, NameValuePair> fSnippetToNameValue;

    public ThreeParameterTreeSubUIPlugin(Function<S, NameValuePair> snippetToNameValue) {
        fSnippetToNameValue = snippetToNameValue;
    }

    @Override
    public SubUIFactory<MergeDiffComparison<S, T>> createSubUIFactory(UIServiceSet services) {
        // A new color profile and side strategy are made on each call; passing the one instance to
        // both the factory and the cell customization keeps side and cell coloring consistent.
        ThreeWayMergeUISideCustomization sourceStrategy = new ThreeWayMergeUISideCustomization<>(new ThreeSourceColorProfile());
        return new ParameterSubUIFactory<>(
                services,
                sourceStrategy,
                new ThreeParameterCellCustomization<>(sourceStrategy),
                new AlwaysIncludeDifferenceFilter<>(),
                fSnippetToNameValue
        );
    }
}
