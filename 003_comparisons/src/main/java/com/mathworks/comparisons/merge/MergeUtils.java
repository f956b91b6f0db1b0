/*
 * Static helpers for merging. They decide whether a difference still needs a merge action from
 * some side, and whether a difference counts as a merge-relevant hierarchy member. They also
 * create a merge comparison from the type's MergePlugin, falling back to an unmergeable
 * comparison, and wrap a merge comparison in a filter built lazily from a filter definition.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.MergeComparisonFilterPlugin;
import com.mathworks.comparisons.filter.tree.VisitorFilterDefinitionTreeBackedFilterFactory;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.Side;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collections;

/**
 * Merge utility methods and constants.
 */
public class MergeUtils {

  public static final Side DEFAULT_INITIAL_TWO_MERGE_SIDE = Side.RIGHT;

  private MergeUtils() {
  }

  /**
   * Returns true at the first side that the controller can merge and that differs from the current
   * target choice, and false for an empty side list. For example, with sides LEFT and RIGHT and
   * the target already RIGHT, only LEFT can make it true.
   */
  public static <S, T extends Difference<S> & Mergeable<S>> boolean canMerge(T diff,
                                                                             final MergeController<S, T> controller,
                                                                             final Iterable<ComparisonSide> srcSides) {
    for (final ComparisonSide srcSide : srcSides) {
      if (controller.canMerge(diff, srcSide)) {
        if (mergeChoiceRequiresAction(diff, srcSide)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A side already chosen as the target needs no action; equals is called on srcSide, so it must
   * be non-null, while a null target choice always counts as needing action.
   */
  public static <S, T extends Difference<S> & Mergeable<S>> boolean mergeChoiceRequiresAction(T diff, ComparisonSide srcSide) {
    return !srcSide.equals(diff.getTargetSnippetChoice());
  }

  public static <S, T extends Difference<S> & Mergeable<S>> boolean isDiffHierarchyMergeSuitable(final T diff, ChangesPredicate<T> changesPredicate,
                                                                                                 HierarchicalDiffUtil<T> hierarchicalDiffUtil) {
    // A difference is suitable only if it has changes and the hierarchy util does not report it as
    // a child within a homogeneous hierarchy.
    return changesPredicate.hasChanges(diff) && !hierarchicalDiffUtil.isChildOfAndPartOfHomogeneousHierarchy(diff);
  }

  public static MergeComparison<MergeResult> createMergeComparisonFromPlugin(Comparison<?> initComparison, MergeModeData data, Logger logger) {
    final MergePlugin mergePlugin = initComparison.getType().getPlugin(MergePlugin.class);
    MergeComparison<MergeResult> mergeComparison;
    // Without a MergePlugin the type still yields a comparison, an UnMergeableComparison that gets
    // the logger.
    if (null != mergePlugin) {
      mergeComparison = mergePlugin.addMerge(initComparison, data);
    } else {
      mergeComparison = new UnMergeableComparison(initComparison, logger);
    }
    return mergeComparison;
  }

  public static <
          S,
          T extends Difference<S> & Mergeable<S>,
          M extends MergeDiffComparison<S, T>
      > M filter(
      final M mergeComparison,
      final FilterDefinition filterDefinition,
      final ComparisonServiceSet comparisonServiceSet) {
    // Requires the type to provide a MergeComparisonFilterPlugin, and casts the plugin's result
    // back to the caller's concrete type M.
    return (M) mergeComparison.getType().getPlugin(MergeComparisonFilterPlugin.class).createFilteredComparison(mergeComparison,
        new Retriever<DiffComparisonFilter<T, M>>() {
          @Override
          public DiffComparisonFilter<T, M> get() {
            // The Retriever defers building the filter factory and filter until the plugin calls
            // get.
            final VisitorFilterDefinitionTreeBackedFilterFactory<S, T, M> filterFactory =
                new VisitorFilterDefinitionTreeBackedFilterFactory<S, T, M>(mergeComparison, MergeComparisonFilterPlugin.class);
            // No extra arguments are passed beyond the filter definition.
            return filterFactory.create(filterDefinition, Collections.emptyList());
          }
        }, comparisonServiceSet);
  }

}
