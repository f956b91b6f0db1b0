package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.comparison.ComparisonFilterFactoryBuilder;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.ThreeWayMergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collection;

/**
 * This implementation of an {@code ComparisonFilterPlugin} yields
 * {@link com.mathworks.comparisons.filter.model.FilteredComparison} and
 * {@link com.mathworks.comparisons.filter.comparison.DiffComparisonFilter} instances.
 *
 * @param <S> The type of the details used to create each difference
 * @param <D> A concrete subtype of {@link com.mathworks.comparisons.difference.Difference} specific to the details type
 *            ({@code S}) of the comparison
 */
public class DefaultComparisonFilterPlugin<S, D extends Difference<S>>
    implements ComparisonFilterPlugin<Comparison<DiffResult<S, D>>, DiffComparisonFilter<D, Comparison<DiffResult<S, D>>>> {
    /**
     * Used for two things: the changes predicate factory of each filtered comparison, and the
     * default configuration of every filter builder.
     */
    protected final MergeUISideCustomization fMergeUISideCustomization;

    public DefaultComparisonFilterPlugin(MergeUISideCustomization customization) {
        fMergeUISideCustomization =  customization;
    }

    @Override
    public Comparison<DiffResult<S, D>> createFilteredComparison(Comparison<DiffResult<S, D>> baseComparison,
                                               Retriever<DiffComparisonFilter<D, Comparison<DiffResult<S, D>>>> filterRetriever,
                                               ComparisonServiceSet serviceSet) {
        // The filter is not fetched here; the filtered comparison asks the retriever for it once
        // the base result is available.
        return new FilteredComparison<S, D>(baseComparison,
                                            filterRetriever,
                                            serviceSet,
                                            fMergeUISideCustomization.getChangesPredicateFactory());
    }

    @Override
    public DiffComparisonFilter<D, Comparison<DiffResult<S, D>>> createFilter(Comparison<DiffResult<S, D>> comparison,
                                              FilterDefinition definition,
                                              Collection<DiffComparisonFilter<D, Comparison<DiffResult<S, D>>>> existingFilters) {
        // A new builder is made on every call and gets the default configuration before the hook
        // runs. Factories added by subclasses therefore always come after the defaults.
        ComparisonFilterFactoryBuilder<S, D> builder = new ComparisonFilterFactoryBuilder<S, D>().withDefaultConfigurationFor(comparison, fMergeUISideCustomization);
        addCustomFilterFactories(builder, comparison, existingFilters);
        // The same existing filters go both to the hook and to the built factory.
        return builder.build().create(definition, existingFilters);
    }

    /**
     * A hook for child classes to add their own filter factories to the builder.
     */
    protected void addCustomFilterFactories(ComparisonFilterFactoryBuilder<S, D> builder,
        Comparison<DiffResult<S, D>> comparison,
                                            Collection<DiffComparisonFilter<D, Comparison<DiffResult<S, D>>>> existingFilters) {

    }

    /**
     * Provides a default comparison filter plugin for two-way comparisons
     */
    public static <S,  D extends Difference<S>> DefaultComparisonFilterPlugin<S, D> forTwoWay() {
        // Two-way and three-way plugins differ only in the side customization they are given.
        return new DefaultComparisonFilterPlugin<S, D>(new TwoWayMergeUICustomization(false));
    }

    /**
     * Provides a default comparison filter plugin for three-way comparisons
     */
    public static <S, D extends Difference<S>> DefaultComparisonFilterPlugin<S, D> forThreeWay() {
        return new DefaultComparisonFilterPlugin<S, D>(new ThreeWayMergeUISideCustomization(new ThreeSourceColorProfile()));
    }
}
