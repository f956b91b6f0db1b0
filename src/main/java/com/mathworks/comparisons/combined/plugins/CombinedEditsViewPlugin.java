/*
 * Builds one edits view for a combined comparison by adding the parameters of every child
 * comparison to a single ImmutableEditsView builder, in the order the combination lists its
 * children, and then building the view once.
 */
package com.mathworks.comparisons.combined.plugins;

import com.mathworks.comparisons.combined.ComparisonCombination;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.matlab.edits.EditsView;
import com.mathworks.comparisons.matlab.edits.EditsViewPlugin;
import com.mathworks.comparisons.matlab.edits.ImmutableEditsView;

/**
 * Gather the parameters of all child comparisons to create the edits view.
 * 
 */

public class CombinedEditsViewPlugin<C extends Comparison<?> & ComparisonCombination<?>>
    implements EditsViewPlugin<C> {

    @Override
    public EditsView create(C comparison) {
        ImmutableEditsView.Builder viewBuilder = new ImmutableEditsView.Builder();

        // With no children the loop adds nothing, and the builder still produces a view.
        for (Comparison<?> child : comparison.getComparisons()) {
            viewBuilder.addAllParameters(child);
        }

        return viewBuilder.build();
    }

}
