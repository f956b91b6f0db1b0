/*
 * Keeps a left source, right source and snippet tree model, and each create call passes those same
 * three into a new DiffResultBuilder, so every builder it makes starts empty but ties its
 * differences to these sources.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.TreeModel;
import com.mathworks.comparisons.source.ComparisonSource;

import org.apache.commons.collections15.Factory;

public class TwoDiffResultBuilderFactory<S> implements Factory<DiffResultBuilder<S>> {
    private final ComparisonSource fLeftSource;
    private final ComparisonSource fRightSource;
    private final TreeModel<S> fSnippetTreeModel;

    public TwoDiffResultBuilderFactory(ComparisonSource leftSource,
                                       ComparisonSource rightSource,
                                       TreeModel<S> snippetTreeModel) {
        fLeftSource = leftSource;
        fRightSource = rightSource;
        fSnippetTreeModel = snippetTreeModel;
    }

    @Override
    public DiffResultBuilder<S> create() {
        // No builder is cached, so differences added to one builder never show up in another.
        return new DiffResultBuilder<S>(fLeftSource, fRightSource, fSnippetTreeModel);
    }
}
