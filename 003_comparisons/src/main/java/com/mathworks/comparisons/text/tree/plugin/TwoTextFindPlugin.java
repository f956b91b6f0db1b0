/*
 * Builds the find navigator for two-way text comparisons, so find criteria are matched against
 * each snippet's plain text. A two-way target-deletion predicate is passed along as well.
 */
package com.mathworks.comparisons.text.tree.plugin;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.two.TwoWayTargetDeletionPredicate;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.gui.hierarchical.find.DiffFindNavigable;
import com.mathworks.comparisons.gui.hierarchical.find.FindCriteria;
import com.mathworks.comparisons.gui.hierarchical.find.FindPlugin;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.find.Navigable;

import org.apache.commons.collections15.Transformer;

public class TwoTextFindPlugin implements FindPlugin {

    /**
     * Create a custom Find navigable for text.
     *
     * This extracts the text from the text snippets for processing
     */
    @Override
    public Navigable<LocationPath> create(Comparison<?> comparison, FindCriteria findCriteria) {
        // A new stateless transformer is made on each call. It returns the snippet's text without
        // any changes.
        Transformer<TextSnippet, String> snippetTextTransformer = new Transformer<TextSnippet, String>() {
            @Override
            public String transform(TextSnippet snippet) {
                return snippet.getText();
            }
        };

        // Each call returns a new navigable bound to this comparison and these criteria. The
        // generic types of both constructors are inferred.
        return new DiffFindNavigable<>(new TwoWayTargetDeletionPredicate<>(), comparison, snippetTextTransformer, findCriteria);
    }
}
