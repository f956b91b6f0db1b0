/*
 * For a CombinedMergeComparison, builds a find navigable over its delegates. The delegate list is
 * adapted to a navigable by index, and each delegate is turned into a nested navigable from its
 * own type's FindPlugin. Any other input gets an empty navigable.
 */
package com.mathworks.comparisons.combined.plugins.find;

import com.mathworks.comparisons.combined.plugins.merge.CombinedMergeComparison;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.gui.hierarchical.find.DualNextPrevious;
import com.mathworks.comparisons.gui.hierarchical.find.EmptyNavigable;
import com.mathworks.comparisons.gui.hierarchical.find.FindCriteria;
import com.mathworks.comparisons.gui.hierarchical.find.FindPlugin;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.find.Navigable;
import com.mathworks.comparisons.gui.hierarchical.find.NavigableListAdapter;
import com.mathworks.comparisons.merge.MergeComparison;

import java.util.List;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public class CombinedFindPlugin implements FindPlugin {

    @Override
    public Navigable<LocationPath> create(Comparison<?> input, final FindCriteria findCriteria) {
        // Inputs that are not combined merge comparisons, including other kinds of combination,
        // have nothing to navigate.
        if (!(input instanceof CombinedMergeComparison)) {
            return new EmptyNavigable<>();
        }
        CombinedMergeComparison combinedComparison = (CombinedMergeComparison) input;

        List<MergeComparison<MergeResult>> comparisons = combinedComparison.getComparisons();
        return new DualNextPrevious.DualNavigable<>(NavigableListAdapter.fromByListIndex(comparisons),
                new Predicate<MergeComparison<MergeResult>>() {
                    @Override
                    public boolean evaluate(MergeComparison<MergeResult> comparison) {
                        // Returns false for every delegate, whatever it contains.
                        return false;
                    }
                },
                new Transformer<MergeComparison<MergeResult>, Navigable<LocationPath>>() {
                    @Override
                    public Navigable<LocationPath> transform(MergeComparison<MergeResult> source) {
                        // A delegate type without a FindPlugin yields an empty navigable rather
                        // than null. Every delegate is searched with the same captured
                        // findCriteria.
                        FindPlugin findPlugin = source.getType().getPlugin(FindPlugin.class);
                        return findPlugin == null ? new EmptyNavigable<LocationPath>() : findPlugin.create(source, findCriteria);
                    }
                });
    }
}
