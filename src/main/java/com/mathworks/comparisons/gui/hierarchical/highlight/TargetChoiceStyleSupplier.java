/*
 * Builds anonymous style suppliers that color a difference by the source its merge target was
 * taken from. Each factory creates one predicate up front from the color data's changes predicate
 * and every side of the matching side type, and the returned supplier tests nodes with it. The
 * three-way and two-way variants differ only in that side set and in how the target snippet choice
 * is mapped to a source before StyleUtil picks the style.
 */
package com.mathworks.comparisons.gui.hierarchical.highlight;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.gui.hierarchical.color.ColorData;
import com.mathworks.comparisons.gui.hierarchical.color.TargetChoiceColorHandler;
import com.mathworks.comparisons.util.Side;

import java.util.function.Predicate;

public class TargetChoiceStyleSupplier<S, T extends Difference<S>&Mergeable<S>> {

	/**
	 * Style supplier for target choice coloring.
	 * Three-way only.
	 */
	public static <S, T extends Difference<S>&Mergeable<S>> StyleSupplier<T> forThreeWay(ColorData<S, T> colData) {
		final Predicate<T> differencePredicate = TargetChoiceColorHandler.createDifferencePredicate(
			colData.getChangesPredicate(), SideUtil.allSidesOf(ThreeWaySourceChoice.class));

		return new StyleSupplier<T>() {
			@Override
			public boolean appliesTo(T t) {
				return differencePredicate.test(t);
			}

			@Override
			public String apply(T t) {
			    return StyleUtil.getStyle(SideUtil.getSrcChoice(t.getTargetSnippetChoice()));
			}
		};
	}

	/**
	 * Style supplier for target choice coloring.
	 * Two-way only.
	 */
	public static <S, T extends Difference<S>&Mergeable<S>> StyleSupplier<T> forTwoWay(ColorData<S, T> colorData) {
		final Predicate<T> differencePredicate = TargetChoiceColorHandler.createDifferencePredicate(
			colorData.getChangesPredicate(), SideUtil.allSidesOf(Side.class));

		return new StyleSupplier<T>() {
			@Override
			public boolean appliesTo(T t) {
				return differencePredicate.test(t);
			}

			@Override
            public String apply(T t) {
                // Through StyleUtil, a left source gives the deleted style and a right source the
                // inserted style.
                return StyleUtil.getStyle(SideUtil.getTwoSrcChoice(t.getTargetSnippetChoice()));
			}
		};
	}
}
