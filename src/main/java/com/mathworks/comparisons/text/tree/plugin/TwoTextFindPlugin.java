/*
 * Provides find navigation over a two-way text merge comparison. The comparison is narrowed to a
 * merge comparison of text snippets and wrapped in a DiffFindNavigable that matches the find
 * criteria against each snippet's text, using a two-way target-deletion predicate.
 */
package com.mathworks.comparisons.text.tree.plugin;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.two.TwoWayTargetDeletionPredicate;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoWayMergeDifference;
import com.mathworks.comparisons.gui.hierarchical.find.DiffFindNavigable;
import com.mathworks.comparisons.gui.hierarchical.find.FindCriteria;
import com.mathworks.comparisons.gui.hierarchical.find.FindPlugin;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.find.Navigable;
import com.mathworks.comparisons.merge.MergeDiffComparison;

public class TwoTextFindPlugin implements FindPlugin {

    @Override
    public Navigable<LocationPath> create(Comparison<?> comparison, FindCriteria findCriteria) {
        // Unchecked cast: the comparison must be a two-way merge comparison of text snippets, or
        // this line or a later snippet access throws ClassCastException.
        MergeDiffComparison<TextSnippet, TwoWayMergeDifference<TextSnippet>> textComparison = (MergeDiffComparison<TextSnippet, TwoWayMergeDifference<TextSnippet>>) comparison;
        return new DiffFindNavigable<>(new TwoWayTargetDeletionPredicate(),
            textComparison,
            TextSnippet::getText,
            findCriteria);
    }

}
