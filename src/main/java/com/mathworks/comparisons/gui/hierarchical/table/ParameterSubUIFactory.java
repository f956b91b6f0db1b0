/*
 * Builds parameter sub-comparison UIs for merge-diff comparisons. The constructor captures five
 * collaborators once, and every call to create passes them, unchanged and in the same order, to a
 * new ParameterSubComparisonUI together with the caller's change notifier. Because the same
 * instances go to each UI, any state they hold is shared by all UIs this factory creates.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.function.Function;

/**
 * Factory that creates a {@link ParameterSubComparisonUI}.
 */
public class ParameterSubUIFactory<S, T extends Difference<S> & Mergeable<S>>
                                implements SubUIFactory<MergeDiffComparison<S, T>> {

    private final UIServiceSet fUIServiceSet;
    /**
     * Stored from the targetCustomization argument under a more general name and forwarded as-is.
     */
    private final MergeUISideCustomization fMergeUISideCustomization;
    private final TableCellCustomization<S, T> fCellCustomization;
    /**
     * Difference filter forwarded to every created UI; all of them share this one instance.
     */
    private final DifferenceFilter<T> fParameterTableUIFilter;
    /**
     * Converts a snippet of type S into a NameValuePair; forwarded unchanged.
     */
    private final Function<S, NameValuePair> fSnippetToNameValue;

    public ParameterSubUIFactory(UIServiceSet uiServiceSet,
                                 MergeUISideCustomization targetCustomization,
                                 TableCellCustomization<S, T> cellCustomization,
                                 DifferenceFilter<T> parameterTableUIFilter,
                                 Function<S, NameValuePair> snippetToNameValue) {
        fUIServiceSet = uiServiceSet;
        fMergeUISideCustomization = targetCustomization;
        fCellCustomization = cellCustomization;
        fParameterTableUIFilter = parameterTableUIFilter;
        fSnippetToNameValue = snippetToNameValue;
    }

    /**
     * Returns a new UI on every call, even for the same notifier. The notifier is the only
     * per-call input; everything else comes from the fields.
     */
    public SubComparisonUI create(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> changeNotifier) {
        return new ParameterSubComparisonUI<>(changeNotifier,
                                              fUIServiceSet,
                                              fMergeUISideCustomization,
                                              fCellCustomization,
                                              fParameterTableUIFilter,
                                              fSnippetToNameValue);
    }

}
