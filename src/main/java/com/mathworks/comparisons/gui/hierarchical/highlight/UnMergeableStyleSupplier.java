package com.mathworks.comparisons.gui.hierarchical.highlight;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorData;
import com.mathworks.comparisons.gui.hierarchical.nodecolor.UnMergeableColorHandler;
import com.mathworks.comparisons.merge.MergeSet;

/**
 * Three-way style supplier, supports
 * {@link HighlightStyles#CONFLICTED} and
 * {@link HighlightStyles#RESOLVED}.
 *
 * @param <S>
 *            Type of elements being compared.
 * @param <T>
 *            Type of difference elements being compared.
 *
 * @see UnMergeableColorHandler
 */
public class UnMergeableStyleSupplier<S, T extends Difference<S>&Mergeable<S>> implements StyleSupplier<T> {

	private final UnMergeableColorHandler<S, T> fUnMergeableColorHandler;

	/**
	 * The handler decides both whether a node is considered and whether it is resolved.
	 */
	public UnMergeableStyleSupplier(ColorData<S, T> colorData, MergeSet<S, T> mergeSet) {
		fUnMergeableColorHandler = new UnMergeableColorHandler<>(colorData, mergeSet);
	}

	@Override
	public boolean appliesTo(T node) {
		return fUnMergeableColorHandler.considerDifference(node);
	}

	@Override
	public String apply(T node) {
		// Nodes that are considered but not resolved are shown as conflicted.
		if (fUnMergeableColorHandler.isResolved(node)) {
			return HighlightStyles.RESOLVED;
		}
		else {
            return HighlightStyles.CONFLICTED;
		}
	}
}
