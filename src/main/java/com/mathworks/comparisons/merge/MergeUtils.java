package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.MergeComparisonFilterPlugin;
import com.mathworks.comparisons.filter.tree.VisitorFilterDefinitionTreeBackedFilterFactory;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.Side;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collections;
import java.util.function.Function;

/**
 * Merge Utilities.
 */
public class MergeUtils {
    /**
     * Side a two-way merge starts from; the constants below are the three-way equivalents for
     * merge choice and source choice.
     */
    public static final Side DEFAULT_INITIAL_TWO_MERGE_SIDE = Side.RIGHT;
    public static final ComparisonSide DEFAULT_INITIAL_THREE_MERGE_SIDE = ThreeWayMergeChoice.MINE;
    public static final ComparisonSide DEFAULT_INITIAL_THREE_COMPARISON_SIDE = ThreeWaySourceChoice.MINE;

    /**
     * Static helpers only; never instantiated.
     */
    private MergeUtils() {}

    /**
     * Determines whether an object is mergeable given by a merge controller
     *
     * @param difference The object to check
     * @param controller The underlying controller to determine mergeability
     * @param sides The sides to be checked when merging
     * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
     * @param <T> Specifies the difference type the merge utilities can handle.
     * @return <code>true</code> if can merge and <code>false</code> otherwise
     */
    @SuppressWarnings("Duplicates")
    public static <S, T extends Difference<S> & Mergeable<S>> boolean canMerge(T difference, MergeController<S, T> controller,
                                                                               Iterable<ComparisonSide> sides) {
        // Stays false for an empty sides iterable, so no sides means "cannot merge".
        boolean mergePossible = false;
        for (ComparisonSide side : sides) {
            // Stops at the first side the controller accepts that also differs from the current
            // target choice.
            if (controller.canMerge(difference, side) &&
                    mergeChoiceRequiresAction(difference, side)) {
                mergePossible = true;
                break;
            }
        }
        return mergePossible;
    }

    /**
     * A side already chosen for the target needs no action. Uses equals on the side, so a null
     * target choice counts as needing action but a null side throws.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> boolean mergeChoiceRequiresAction(T difference, ComparisonSide side) {
        return !side.equals(difference.getTargetSnippetChoice());
    }

    /**
     * Determines whether a hierarchy merge is suitable given all of the parameters:
     * <ul>
     * <li> the merge predicate - it checks whether the hierarchy has any changes from the given mine,
     * <li> the diff hierarchy is not part of a homogeneous hierarchy. We stop when
     * we hit the top of the homogeneous hierarchy.
     * If any of the previous is not true then return <code>false</code>.
     *
     * @param difference The difference to be merged.
     * @param hasChangesPredicate a predicate to figure out whether the difference has any changes.
     * @param hierarchyUtil Gives helper functions into a hierarchy.
     * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
     * @param <T> Specifies the difference type the merge utilities can handle.
     * @return <code>true</code>if a hierarchy merge is suitable, and <code>false</code> otherwise.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> boolean isDiffHierarchyMergeSuitable(T difference, ChangesPredicate<T> hasChangesPredicate, HierarchicalDiffUtil<T> hierarchyUtil) {
        // The hierarchy check runs only when the difference has changes.
        return hasChangesPredicate.hasChanges(difference) && !hierarchyUtil.isChildOfAndPartOfHomogeneousHierarchy(difference);
    }

    /**
     * Create a MergeComparison from a plugin. If plugin is
     * unavailable the UnMergeableComparison will be used.
     *
     * @param comparison wrapped internally
     * @return MergeComparison
     */
    public static MergeComparison<MergeResult> createMergeComparisonFromPlugin(Comparison<?> comparison, MergeModeData mergeModeData, Logger logger) {
        MergeComparison mergeComparison;
        // Without a MergePlugin for this comparison type, falls back to an UnMergeableComparison,
        // so the fallback path never yields null.
        MergePlugin mergePlugin = comparison.getType().getPlugin(MergePlugin.class);

        if (null != mergePlugin) {
            mergeComparison = mergePlugin.addMerge(comparison, mergeModeData);
        } else {
            mergeComparison = new UnMergeableComparison(comparison, logger);
        }
        return mergeComparison;
    }

    public static <S, T extends Difference<S> & Mergeable<S>, M extends MergeDiffComparison<S, T>> M filter(M mergeComparison,
                                                                                                              FilterDefinition filterDefinition,
                                                                                                              ComparisonServiceSet set) {
        // The comparison type must supply a MergeComparisonFilterPlugin, because the plugin lookup
        // result is used directly.
        return (M) mergeComparison.getType().getPlugin(MergeComparisonFilterPlugin.class)
                .createFilteredComparison(mergeComparison,
                        new Retriever<DiffComparisonFilter<T, M>>() {
                            @Override
                            public DiffComparisonFilter<T, M> get() {
                                // Built lazily through the Retriever, so the filter factory is
                                // only created when the filtered comparison asks for it; no extra
                                // filter names are passed.
                                return new VisitorFilterDefinitionTreeBackedFilterFactory<S, T, MergeDiffResult<S, T>, M>(mergeComparison, (Class) MergeComparisonFilterPlugin.class)
                                        .create(filterDefinition, Collections.<DiffComparisonFilter<T, M>>emptyList());
                            }
                        },
                        set);
    }

    /**
     * TARGET maps to fromTarget. Other merge choices go through SideUtil.getChoice to a source
     * choice. Any other side must be a ThreeWaySourceChoice or the cast throws ClassCastException.
     * fromTarget is evaluated by the caller even when unused.
     */
    public static <O extends Object> O getObjectForSide(ComparisonSide side, Function<ThreeWaySourceChoice, O> fromThreeChoice, O fromTarget) {
        O object;
        if (side instanceof ThreeWayMergeChoice) {
            if (side.equals(ThreeWayMergeChoice.TARGET)) {
                object = fromTarget;
            } else {
                object = fromThreeChoice.apply(SideUtil.getChoice((ThreeWayMergeChoice) side));
            }
        } else {
            object = fromThreeChoice.apply((ThreeWaySourceChoice) side);
        }
        return object;
    }
}
