package com.mathworks.comparisons.treeapi.build.two;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.treeapi.build.Matcher;

import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * Uses an intermediary {@code HashBasedTable} to index snippets by their ID. Instead of pairwise comparing all the
 * snippets, each snippet is put directly into the row of its ID.
 *
 * This requires an extra space complexity of {@code O(N)} for the implicit hash tables. The time complexity is also
 * bounded by {@code O(N)} assuming an efficient hash function that doesn't trigger too many collisions.
 */
public class TwoIDBasedMatcher<Doc, Snippet, ID> implements Matcher<Doc, Snippet> {
    private final Function<Snippet, ID> fIDProvider;
    private final BiPredicate<Snippet, Snippet> fSnippetEquality;
    private final Function<Doc, Iterable<Snippet>> fSnippetsProvider;
    private final ComparisonSide fLeftSide;
    private final ComparisonSide fRightSide;
    
    public TwoIDBasedMatcher(Function<Snippet, ID> idProvider, BiPredicate<Snippet, Snippet> snippetEquality,
            Function<Doc, Iterable<Snippet>> snippetsProvider, ComparisonSide leftSide, ComparisonSide rightSide) {
        fIDProvider = idProvider;
        fSnippetEquality = snippetEquality;
        fSnippetsProvider = snippetsProvider;
        fLeftSide = leftSide;
        fRightSide = rightSide;
    }
    
    @Override
    public void match(ComparisonCollection<Doc> sources, MatchRecorder<Snippet> recorder) {
        final Doc leftSource = sources.get(fLeftSide);
        final Doc rightSource = sources.get(fRightSide);
        // Rows are keyed by snippet ID and columns by side, so each row holds at most one snippet
        // per side.
        final Table<ID, ComparisonSide, Snippet> matched = HashBasedTable.create();
        addSnippetsToTable(leftSource, fLeftSide, matched);
        addSnippetsToTable(rightSource, fRightSide, matched);
        // Each ID yields exactly one recorder call. An ID found on one side only gives a null on
        // the other. The calls follow the table's hash order, not document order.
        for (ID id : matched.rowKeySet()) {
            final Map<ComparisonSide, Snippet> bucket = matched.row(id);
            final Snippet leftSnippet = bucket.get(fLeftSide);
            final Snippet rightSnippet = bucket.get(fRightSide);
            recorder.matched(leftSnippet, rightSnippet, hasIntrinsicChanges(leftSnippet, rightSnippet));
        }
    }
    
    /**
     * Only pairs present on both sides are tested for equality. One-sided matches always report
     * false.
     */
    private boolean hasIntrinsicChanges(Snippet leftSnippet, Snippet rightSnippet) {
        if (leftSnippet != null && rightSnippet != null) {
            return !fSnippetEquality.test(leftSnippet, rightSnippet);
        }
        return false;
    }
    
    private void addSnippetsToTable(Doc source, ComparisonSide side, Table<ID, ComparisonSide, Snippet> matched) {
        // A null document adds no snippets, so every snippet of the other side ends up unmatched.
        if (source == null) {
            return;
        }
        for (Snippet snippet : fSnippetsProvider.apply(source)) {
            // Two snippets with the same ID on one side share a cell. put replaces the earlier
            // one, so only the last is matched.
            matched.put(fIDProvider.apply(snippet), side, snippet);
        }
    }
}
