/*
 * Marks conflicting differences with the conflicted highlight style. The constructor builds one
 * predicate from the color data, conflict predicate and merge set through ConflictHandler, and
 * appliesTo tests nodes against it. apply returns the conflicted style for any node it is given,
 * so callers should check appliesTo first, for example by chaining through StyleSupplier.decorate.
 */
package com.mathworks.comparisons.gui.hierarchical.highlight;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.compare.three.ThreeWayConflictPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorData;
import com.mathworks.comparisons.gui.hierarchical.color.ConflictHandler;
import com.mathworks.comparisons.merge.MergeSet;

import java.util.function.Predicate;

public class ConflictStyleSupplier<S, T extends Difference<S>&Mergeable<S>> implements StyleSupplier<T> {

	private final Predicate<T> fAppliesTo;

	public ConflictStyleSupplier(ColorData<S, T> data, ConflictPredicate<T> predicate, MergeSet<S, T> snippet) {
		fAppliesTo = ConflictHandler.createDifferencePredicate(data, predicate, snippet);
	}

	@Override
	public boolean appliesTo(T node) {
		return fAppliesTo.test(node);
	}

	@Override
	public String apply(T node) {
		return HighlightStyles.CONFLICTED;
		
	}

    public static <S, T extends Difference<S>&Mergeable<S>> StyleSupplier<T> forThreeWay(
            ColorData<S, T> colorData, final MergeSet<S, T> snippets) {
        // The three-way conflict predicate is built over the graph model taken from the same color
        // data.
        return new ConflictStyleSupplier<S, T>(colorData,
                new ThreeWayConflictPredicate<>(colorData.getGraphModel()), snippets);
    }
}
