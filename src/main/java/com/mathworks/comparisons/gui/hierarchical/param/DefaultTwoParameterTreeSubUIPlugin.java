/*
 * Supplies a tree sub-UI plugin that shows parameter differences in a table. Each call to
 * createSubUIFactory builds a ParameterSubUIFactory configured for a two-way merge. Its cell
 * customization uses the two supplied functions to turn each snippet into an ID string and a
 * name/value pair. The factory receives a filter built from AlwaysIncludeDifferenceFilter.
 */
package com.mathworks.comparisons.gui.hierarchical.param;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.difference.AlwaysIncludeDifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.table.ParameterSubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.function.Function;

/**
 * Sub UI-Plugin that leverages {@link ParameterSubUIFactory}.
 */
public class DefaultTwoParameterTreeSubUIPlugin<S, T extends Difference<S> & Mergeable<S>> implements
        TreeSubUIPlugin<MergeDiffComparison<S, T>> {
    /**
     * Maps a snippet to its ID string; handed only to the cell customization.
     */
    private final Function<S, String> fParameterToStringID;
    /**
     * Maps a snippet to a name/value pair; handed to both the cell customization and the factory
     * itself.
     */
    private final Function<S, NameValuePair> fParameterToNameValuePair;

    public DefaultTwoParameterTreeSubUIPlugin(Function<S, String> parameterToStringID,
                                              Function<S, NameValuePair> parameterToNameValuePair) {
        fParameterToStringID = parameterToStringID;
        fParameterToNameValuePair = parameterToNameValuePair;
    }

    @Override
    public SubUIFactory<MergeDiffComparison<S, T>> createSubUIFactory(final UIServiceSet services) {
        // A new customization is created on each call and shared by the factory and its cell
        // customization, so both see the same settings.
        TwoWayMergeUICustomization customization = new TwoWayMergeUICustomization<S, T>(true);
        // The services object passed in is given to both the factory and the cell customization.
        return new ParameterSubUIFactory<S, T>(services, customization,
                                                                          new TwoParameterCellCustomization<S, T>(customization,
                                                                                                                  services,
                                                                                                                  fParameterToNameValuePair,
                                                                                                                  fParameterToStringID),
                                                                          new AlwaysIncludeDifferenceFilter<T>(),
                                                                          fParameterToNameValuePair);
    }

}
