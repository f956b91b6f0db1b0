package com.mathworks.comparisons.gui.hierarchical.highlight;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.gui.hierarchical.color.TwoDiffStateSrcColorHandler;
import com.mathworks.comparisons.util.Side;

import java.util.function.Predicate;

/**
 * Two-way style supplier, supports {@link HighlightStyles#MODIFIED},
 * {@link HighlightStyles#DELETED} and {@link HighlightStyles#INSERTED}.
 *
 * @param <S>
 *            Type of elements being compared.
 * @param <T>
 *            Type of difference elements being compared.
 *
 * @see TwoDiffStateSrcColorHandler
 */
public class TwoDifferenceStateStyleSupplier<S, T extends Difference<S>> implements StyleSupplier<T> {

	private final Predicate<T> fAppliesTo;

	/**
	 * Supplies a two-way style for the source data.
	 *
	 * @param changedPredicate
	 *            determines which elements are changed.
	 * @param fromSide
	 *            side of the comparison to consider.
	 */
	public TwoDifferenceStateStyleSupplier(ChangesPredicate<T> changedPredicate, Side fromSide) {
		this.fAppliesTo = TwoDiffStateSrcColorHandler.createDifferencePredicate(changedPredicate, fromSide);
	}

	@Override
	public boolean appliesTo(T node) {
		return fAppliesTo.test(node);
	}

	@Override
	public String apply(T node) {
		// Every state other than inserted or deleted is shown as modified, including any state
		// added later.
		switch (TwoSourceDifferenceState.fromTwoDifference(node)) {
		case INSERTED:
			return HighlightStyles.INSERTED;
		case DELETED:
			return HighlightStyles.DELETED;
		default:
			return HighlightStyles.MODIFIED;
		}
	}

}
