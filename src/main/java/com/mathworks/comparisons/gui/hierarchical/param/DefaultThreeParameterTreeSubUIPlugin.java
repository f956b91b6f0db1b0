/*
 * Builds parameter-table sub-UI factories for three-way merge comparisons. The plugin keeps only
 * the snippet-to-name/value converter given at construction. Each createSubUIFactory call pairs it
 * with the caller's services and a freshly made three-source color profile and side customization,
 * so factories never share color state with one another.
 */
package com.mathworks.comparisons.gui.hierarchical.param;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.difference.AlwaysIncludeDifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.merge.ThreeWayMergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.table.ParameterSubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.table.ThreeParameterCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;

import java.util.function.Function;

/**
 * Sub UI-Plugin that leverages {@link ParameterSubUIFactory}.
 */
public class DefaultThreeParameterTreeSubUIPlugin<S, T extends Difference<S> & Mergeable<S>> implements
        TreeSubUIPlugin<MergeDiffComparison<S, T>> {
    /**
     * Stored as given, with no null check, and handed by reference to every factory this plugin
     * creates.
     */
    private final Function<S, NameValuePair> fParameterToNameValuePair;

    public DefaultThreeParameterTreeSubUIPlugin(Function<S, NameValuePair> parameterToNameValuePair) {
        fParameterToNameValuePair = parameterToNameValuePair;
    }

    /**
     * Builds a new color profile and customization per factory. The same customization is given to
     * both the factory and the cell customization so they agree. Every difference is included.
     */
    @Override
    public SubUIFactory<MergeDiffComparison<S, T>> createSubUIFactory(final UIServiceSet services) {
        ThreeWayMergeUISideCustomization customization =
                new ThreeWayMergeUISideCustomization(new ThreeSourceColorProfile());
        // Both arguments read one ThreeSourceColorProfile instance, so table cells and the factory
        // resolve side colors from the same profile.
        return new ParameterSubUIFactory<S, T>(services, customization, new ThreeParameterCellCustomization<S, T>
                (customization), new AlwaysIncludeDifferenceFilter<T>(), fParameterToNameValuePair);
    }

}
