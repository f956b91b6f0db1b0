/*
 * Supplies filtering for two-way text merge comparisons. createFilteredComparison wraps a
 * comparison in a filtered merge comparison, configured with two-way hierarchy, change and
 * conflict factories, a NoAutoMerge instance and the two choice sides. createFilter turns a filter
 * definition into an include filter by trying, in order, a hierarchy-aware filter, a
 * changed-difference filter, an operator filter over the sub-filters and finally an always-include
 * filter. Because the last step always builds an object, createFilter never returns null. Every
 * stage reads the graph model or sub-comparisons of one result taken from the comparison.
 */
package com.mathworks.comparisons.text.tree.plugin;

import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.two.TwoWayConflictPredicate;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.filter.comparison.AlwaysIncludeDiffComparisonFilter;
import com.mathworks.comparisons.filter.comparison.ComparisonFilter;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilterAdapter;
import com.mathworks.comparisons.filter.comparison.HierarchyAwareDiffComparisonFilterFactory;
import com.mathworks.comparisons.filter.comparison.OperatorDiffComparisonFilterFactory;
import com.mathworks.comparisons.filter.definitions.ChangedDifferenceFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.difference.IncludeChangedDifferenceFilter;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.comparisons.filter.model.FilteredMergeComparison;
import com.mathworks.comparisons.filter.model.MergeComparisonFilterPlugin;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.gui.hierarchical.util.TwoWayMergeHierarchyUtil;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.NoAutoMerge;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collection;

public class TextMergeFilterPlugin implements MergeComparisonFilterPlugin<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>, IncludeFilter<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> {

    @Override
    public MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>> createFilteredComparison(MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>> comparison, Retriever<IncludeFilter<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> matcher, ComparisonServiceSet services) {
        // Each call builds a new wrapper. The matcher retriever supplies the include filter it
        // applies.
        return new FilteredMergeComparison<TextSnippet, TwoSourceDifference<TextSnippet>>(
                comparison, matcher,
                TwoWayMergeHierarchyUtil.getFactory(),
                DifferenceChangesPredicate.<TextSnippet, TwoSourceDifference<TextSnippet>>getTwoFactory(),
                TwoWayConflictPredicate.<TextSnippet, TwoSourceDifference<TextSnippet>>getFactory(),
                new NoAutoMerge<TextSnippet, TwoSourceDifference<TextSnippet>>(),
                SideUtil.TWO_CHOICE_SIDES,
                services);
    }

    @Override
    public IncludeFilter<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>> createFilter(MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>> comparison, FilterDefinition definition, Collection<IncludeFilter<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> subFilters) {
        // Taken once so that every filter below is built over the same difference graph model and
        // sub-comparisons.
        final MergeDiffResult<TextSnippet, TwoSourceDifference<TextSnippet>> result = ComparisonUtils.getResultOrEmpty(comparison);
        // One change-predicate factory serves both the hierarchy-aware filter and the
        // changed-difference filter, so both judge changes the same way.
        final ChangesPredicateFactory<TwoSourceDifference<TextSnippet>, MergeDiffResult<TextSnippet, TwoSourceDifference<TextSnippet>>> changesFactory = DifferenceChangesPredicate.getTwoFactory();
        // create may return null, and the check below treats null as a definition this factory
        // does not handle.
        final DiffComparisonFilter<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>, TextSnippet, TwoSourceDifference<TextSnippet>> hierarchyFilter = new HierarchyAwareDiffComparisonFilterFactory<TextSnippet, TwoSourceDifference<TextSnippet>>(
                result.getDifferenceGraphModel(),
                result.getSubComparisons(),
                changesFactory,
                MergeComparisonFilterPlugin.class,
                SideUtil.TWO_CHOICE_SIDES).create(definition, subFilters);

        if (hierarchyFilter != null) {
            return hierarchyFilter;
        } else if (definition instanceof ChangedDifferenceFilterDefinition) {
            final IncludeChangedDifferenceFilter<TwoSourceDifference<TextSnippet>> changesFilter = new IncludeChangedDifferenceFilter<TwoSourceDifference<TextSnippet>>(
                    changesFactory.create(result.getDifferenceGraphModel()),
                    SideUtil.TWO_CHOICE_SIDES);
            return new DiffComparisonFilterAdapter<TextSnippet, TwoSourceDifference<TextSnippet>>(
                    changesFilter, result.getSubComparisons(),
                    (Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>>) (Class) MergeComparisonFilterPlugin.class,
                    definition);
        }

        // Unlike the other filters, the operator factory is keyed to this plugin's class rather
        // than to MergeComparisonFilterPlugin. It receives only the sub-comparisons.
        final OperatorDiffComparisonFilterFactory textFilterFactory = new OperatorDiffComparisonFilterFactory<>(
                (Class<BaseComparisonFilterPlugin<Comparison<?>, ComparisonFilter<Comparison<?>>>>) (Class) TextMergeFilterPlugin.class,
                result.getSubComparisons().values());

        final DiffComparisonFilter textFilter = textFilterFactory.create(definition, subFilters);
        // Null means the operator factory does not handle the definition, so the always-include
        // filter becomes the fallback and the result is never null.
        if (textFilter == null) {
            return new AlwaysIncludeDiffComparisonFilter<TextSnippet, TwoSourceDifference<TextSnippet>>(result.getSubComparisons().values(), definition,
                    (Class<BaseComparisonFilterPlugin<Comparison<?>, IncludeFilter<Comparison<?>>>>) (Class) MergeComparisonFilterPlugin.class);
        } else {
            return textFilter;
        }
    }
}
