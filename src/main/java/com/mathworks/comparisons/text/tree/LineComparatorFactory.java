package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.text.LexemeTextSnippet;
import com.mathworks.comparisons.difference.text.TextDocument;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.treeapi.build.Matcher;
import com.mathworks.comparisons.treeapi.main.Comparator;

/**
 * Generic factory to help create a {@link Comparator} to compare document
 * lines. This way, implementors can decide on what kind of {@link
 * TextDocument} and comparator should be used.
 */
public interface LineComparatorFactory {

    /**
     * Create the right {@link Comparator}.
     *
     * @param matcherFactory matcher factory
     * @param sources sources
     * @return {@link Comparator}
     */
    Comparator<TextDocument<LexemeTextSnippet>, LexemeTextSnippet>
            create(Matcher.Factory<TextDocument<LexemeTextSnippet>, LexemeTextSnippet> matcherFactory,
                   ComparisonCollection<ComparisonSource> sources);
}
