package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.TextandIcon;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.node.HighlightedTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.node.UnhighlightedTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.string.FindStringHighlight;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.util.ChangeNotifier;

import javax.swing.Icon;

import org.apache.commons.collections15.Transformer;

/**
 * HighlightedTextAndIcon which wraps a TextandIcon and highlights the matches of the
 * StringFindCriteria in its text.
 */
public class FindHighlightingTextAndIcon implements HighlightedTextAndIcon {
    private final TextandIcon fDelegate;
    private final FindCriteria fFindCriteria;

    private FindHighlightingTextAndIcon(TextandIcon delegate,
                                        FindCriteria findCriteria) {
        this.fDelegate = delegate;
        this.fFindCriteria = findCriteria;
    }

    @Override
    public Icon getIcon() {
        return fDelegate.getIcon();
    }

    @Override
    public String getIconDescription() {
        return fDelegate.getIconDescription();
    }

    @Override
    public HighlightedString getHighlightedText() {
        String baseText = fDelegate.getText();
        // Criteria of any other type, or null, leave the text unhighlighted.
        if (fFindCriteria instanceof StringFindCriteria) {
            StringFindCriteria criteria = (StringFindCriteria) fFindCriteria;
            return FindStringHighlight.highlightFromMatches(baseText, criteria);
        }
        return HighlightedString.unhighlightedString(baseText);

    }

    /**
     * A Transformer from snippet objects to highlighted TextAndIcons.
     */
    public static class SnippetTransfomer<S, T extends Difference<S> & Mergeable<S>>
            implements Transformer<S, HighlightedTextAndIcon> {
        private final Transformer<S, TextandIcon> fDelegate;
        private final ChangeNotifier<LocationPath> fFindResult;
        private final ChangeNotifier<FindCriteria> fFindCriteria;
        private final DifferenceSet<S, T> fDifferenceSet;
        private final MergeDiffComparison<S, T> fMergeDiffComparison;

        /**
         * Creates a Transformer that accepts the same input as snippetToTextAndIcon,
         * but transforms it to a HighlightedTextAndIcon which highlights matches of
         * the find criteria in a snippet that belongs to the current find result.
         * @param snippetToTextAndIcon Transformer that accepts some Snippet object and
         *                         produces a TextAndIcon representation of it.
         * @param findAppSet Current app set which represents find criteria and find
         *                   result.
         * @param mergeDiffComparison current comparison state represented as a
         *                            MergeDiffComparison. Used in order to resolve the
         *                            difference a snippet belongs to.
         */
        public SnippetTransfomer(Transformer<S, TextandIcon> snippetToTextAndIcon,
                                 FindAppSet findAppSet,
                                 MergeDiffComparison<S, T> mergeDiffComparison) {
            fDelegate = snippetToTextAndIcon;
            this.fFindResult = findAppSet.getResultNotifier();
            this.fFindCriteria = findAppSet.getCriteriaNotifier();
            this.fMergeDiffComparison = mergeDiffComparison;
            // The difference set is obtained once, here; snippets are mapped to their differences
            // through it.
            this.fDifferenceSet = ComparisonUtils.getResultOrEmpty(mergeDiffComparison)
                    .getDifferences();
        }

        @Override
        public HighlightedTextAndIcon transform(S snippet) {
            // Only snippets that belong to the difference of the current find result are
            // highlighted. All others keep their delegate text, unhighlighted.
            if (snippetIsInMatchedDifference(snippet, fFindResult.get())) {
                return new FindHighlightingTextAndIcon(fDelegate.transform(snippet),
                                                       fFindCriteria.get());
            }
            return new UnhighlightedTextAndIcon(fDelegate.transform(snippet));
        }

        private boolean snippetIsInMatchedDifference(S snippet,
                                                     LocationPath findResult) {
            // A null snippet or an empty find result never highlights. An empty result means no
            // match, or a detached dialog. This check also means getLastPathSegment is never
            // called on an empty path.
            if (snippet == null || findResult.isEmpty()) {
                return false;
            }

            // Assumes the last segment of any non-empty find result is a DiffLocation.
            Object last = findResult.getLastPathSegment();
            @SuppressWarnings("unchecked")
            DiffLocation<S, T> diffLocation = (DiffLocation<S, T>) last;
            return isSnippetAtLocation(snippet, diffLocation);
        }

        private <U, V extends Difference<U> & Mergeable<U>> boolean isSnippetAtLocation(
                S snippet,
                DiffLocation<S, T> diffLocation) {
            // The comparison is checked as well as the difference, so an equal difference from
            // another comparison does not highlight snippets here.
            return diffLocation.getComparison().equals(fMergeDiffComparison) &&
                   diffLocation.getDifference().equals(
                           fDifferenceSet.getDifferenceForSnippet(snippet));
        }
    }
}
