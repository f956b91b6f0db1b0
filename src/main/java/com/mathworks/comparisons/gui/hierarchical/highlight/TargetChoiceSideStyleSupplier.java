package com.mathworks.comparisons.gui.hierarchical.highlight;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.gui.hierarchical.color.ColorData;
import com.mathworks.comparisons.gui.hierarchical.color.TargetChoiceSideColorHandler;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * Style supplier for target choice coloring.
 * Three-way only.
 */
public class TargetChoiceSideStyleSupplier<S, T extends Difference<S>&Mergeable<S>> implements StyleSupplier<T> {

	private final Predicate<T> fAppliesTo;

    private final ThreeWaySourceChoice fComparisonSide;

    /**
     * Private, so forThreeWay is the only way to build one.
     */
    private TargetChoiceSideStyleSupplier(ThreeWaySourceChoice comparisonSide, ChangesPredicate<T> changedPredicate,
        Collection<ComparisonSide> sides) {
        fComparisonSide = comparisonSide;
        // The predicate is built from every three-way side, with the chosen source passed in to
        // narrow it.
        fAppliesTo = TargetChoiceSideColorHandler.createDifferencePredicate(fComparisonSide, changedPredicate, sides);
    }

	@Override
	public boolean appliesTo(T node) {
		return fAppliesTo.test(node);
	}

	@Override
	public String apply(T node) {
        // The style depends only on the source choice given at construction, not on the node. It
        // is null when StyleUtil has no mapping for that choice.
        return StyleUtil.getStyle(fComparisonSide);
	}

    /**
     * Create a style supplier for target choice coloring in a three way situation.
     *
     * @param threeWaySourceChoice an element of a three-way comparison to which this style will be applied.
     * @param colorData ColorData for this comparison
     * @param <S> type of elements being compared
     * @param <T> type of differences
     *
     * @return StyleSupplier for the specified side
     */
    public static <S, T extends Difference<S>&Mergeable<S>> StyleSupplier<T> forThreeWay(
        ThreeWaySourceChoice threeWaySourceChoice, ColorData<S, T> colorData) {
        return new TargetChoiceSideStyleSupplier<S, T>(threeWaySourceChoice, colorData.getChangesPredicate(),
            SideUtil.allSidesOf(ThreeWaySourceChoice.class));
    }

}
