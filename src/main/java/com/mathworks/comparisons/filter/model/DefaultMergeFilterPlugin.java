package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.comparison.MergeFilterFactoryBuilder;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.ThreeWayMergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.AutoMergeAction;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.NoAutoMerge;
import com.mathworks.comparisons.merge.ThreeWayAutoMerge;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collection;

/**
 * This implementation of an {@code ComparisonFilterPlugin} yields
 * {@link com.mathworks.comparisons.filter.model.FilteredMergeComparison}s and
 * {@link com.mathworks.comparisons.filter.comparison.DiffComparisonFilter}s
 * for {@link MergeDiffComparison} instances.
 *
 * The subtypes of {@link Difference} this class deals with also satisfy {@link Mergeable}.
 *
 * @param <S> The type of the details used to create each difference
 * @param <D> A concrete subtype of {@link com.mathworks.comparisons.difference.Difference} specific to the details type
 *            ({@code S}) of the comparison
 */
public class DefaultMergeFilterPlugin<S, D extends Difference<S> & Mergeable<S>>
    implements MergeComparisonFilterPlugin<MergeDiffComparison<S, D>, DiffComparisonFilter<D, MergeDiffComparison<S, D>>> {
    protected final MergeUISideCustomization fMergeUISideCustomization;
    /**
     * Passed to every filtered merge result and run when that result's doAutoMerge is called.
     */
    private final AutoMergeAction<S, D> fAutomergeAction;

    /**
     * Neither argument is checked for null. The customization is read whenever a comparison or
     * filter is created.
     */
    public DefaultMergeFilterPlugin(MergeUISideCustomization customization, AutoMergeAction<S, D> automergeAction) {
        fMergeUISideCustomization =  customization;
        fAutomergeAction = automergeAction;
    }

    @Override
    public MergeDiffComparison<S, D> createFilteredComparison(MergeDiffComparison<S, D> baseComparison,
                               Retriever<DiffComparisonFilter<D, MergeDiffComparison<S, D>>> filterRetriever,
                               ComparisonServiceSet serviceSet) {
        // The diff util, changes and conflict factories and the source sides all come from the
        // same customization, so they describe the same set of sides.
        return new FilteredMergeComparison<S, D>(baseComparison,
                                                 filterRetriever,
                                                 fMergeUISideCustomization.getHierarchicalDiffUtilFactory(),
                                                 fMergeUISideCustomization.getChangesPredicateFactory(),
                                                 fMergeUISideCustomization.getConflictPredicateFactory(),
                                                 fAutomergeAction,
                                                 fMergeUISideCustomization.getSourceSides(),
                                                 serviceSet);
    }

    @Override
    public DiffComparisonFilter<D, MergeDiffComparison<S, D>> createFilter(MergeDiffComparison<S, D> comparison,
                                                                           FilterDefinition definition,
                                                                           Collection<DiffComparisonFilter<D, MergeDiffComparison<S, D>>> existingFilters) {
        // A new builder is made on every call, with the default configuration for this comparison,
        // before the subclass hook adds its factories.
        MergeFilterFactoryBuilder<S, D> builder = new MergeFilterFactoryBuilder<S, D>().withDefaultConfigurationFor
            (comparison, fMergeUISideCustomization);
        addCustomFilterFactories(builder, comparison, existingFilters);
        // Filters already in use go both to the hook and to create.
        return builder.build().create(definition, existingFilters);
    }

    /**
     * A hook for child classes to add their own filter factories to the builder.
     */
    protected void addCustomFilterFactories(MergeFilterFactoryBuilder<S, D> builder,
                                            MergeDiffComparison<S, D> comparison,
                                            Collection<DiffComparisonFilter<D, MergeDiffComparison<S, D>>> existingFilters) {

    }

    /**
     * Provides a default merge filter plugin for two-way comparisons
     */
    public static <S, D extends Difference<S> & Mergeable<S>> DefaultMergeFilterPlugin<S, D> forTwoWay() {
        // Two-way merges use NoAutoMerge, so doAutoMerge on their results uses that action instead
        // of the three-way one.
        return new DefaultMergeFilterPlugin<S, D>(new TwoWayMergeUICustomization(false), new NoAutoMerge<S, D>());
    }

    /**
     * Provides a default merge filter plugin for three-way comparisons
     */
    public static <S, D extends Difference<S> & Mergeable<S>> DefaultMergeFilterPlugin<S, D> forThreeWay() {
        // Three-way merges pair the three-source colour profile with ThreeWayAutoMerge.
        return new DefaultMergeFilterPlugin<S, D>(new ThreeWayMergeUISideCustomization(new ThreeSourceColorProfile()),
                                                  new ThreeWayAutoMerge<S, D>());
    }
}
