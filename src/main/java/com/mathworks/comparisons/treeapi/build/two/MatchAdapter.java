package com.mathworks.comparisons.treeapi.build.two;

/**
 * Encapsulates the {@code MatchRecorder} and adapts its API to a more natural way of matching two lists.
 */
public class MatchAdapter<S> {
    
    private final MatchRecorder<S> fMatchRecorder;
    
    public MatchAdapter(MatchRecorder<S> matchRecorder) {
        fMatchRecorder = matchRecorder;
    }
    
    /**
     * Added and deleted snippets are recorded with null on the missing side and are never flagged
     * as intrinsically changed.
     */
    public void added(S snippet) {
        fMatchRecorder.matched(null, snippet, false);
    }

    public void deleted(S snippet) {
        fMatchRecorder.matched(snippet, null, false);
    }

    /**
     * same and modified differ only in the intrinsic-change flag passed on.
     */
    public void same(S leftSnippet, S rightSnippet) {
        fMatchRecorder.matched(leftSnippet, rightSnippet, false);
    }

    public void modified(S leftSnippet, S rightSnippet) {
        fMatchRecorder.matched(leftSnippet, rightSnippet, true);
    }
}
