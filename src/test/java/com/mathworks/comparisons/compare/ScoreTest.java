/*
 * Builds a difference set holding a single text difference that is linked to a sub-comparison,
 * then scores it with Score.hasDifferences. The tests check how the outcome of the sub-comparison
 * shows in the score.
 */
package com.mathworks.comparisons.compare;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.text.LineTextDocumentFactory;
import com.mathworks.comparisons.difference.text.TextDifference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.register.ComparisonType;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ScoreTest {

    /**
     * Both sides hold the same line "a"; the first two constructor arguments are null.
     */
    private static final Difference<TextSnippet> SAME_LINE = new TextDifference<>(null, null, line("a"), line("a"));

    private static TextSnippet line(String text) {
        // Takes the first snippet of a one-line document built from the text.
        return new LineTextDocumentFactory().createTextDocument(text).getTextSnippets().get(0);
    }

    private static Score scoreWithSubComparison(Comparison<?> sub) {
        Map<Difference<TextSnippet>, Comparison<?>> subs = Collections.singletonMap(SAME_LINE, sub);
        // The last argument is a predicate over differences that answers false for every
        // difference.
        return Score.hasDifferences(new ArrayBackedDifferenceSet<>(List.of(SAME_LINE)), subs, d -> false);
    }

    @Test
    public void anUnchangedSubComparisonIsNoChangeWhateverItsScoreInstance() {
        // The result builds a new Score on each call, so the expected NO_CHANGES does not depend
        // on a shared Score object.
        ScoredResult unchanged = () -> new Score(100);
        assertEquals(Score.NO_CHANGES, scoreWithSubComparison(new Comparison<ScoredResult>() {
            public ListenableFuture<ScoredResult> getResult() {
                return Futures.immediateFuture(unchanged);
            }

            public ComparisonType getType() {
                // The type and dispose are stubs; only getResult has real content.
                return null;
            }

            public void dispose() {
            }
        }));
    }

    @Test
    public void aFailedSubComparisonCountsAsAChange() {
        // The sub-comparison is a ThrowingComparison built around an exception, and the expected
        // score is SOME_CHANGES rather than NO_CHANGES.
        assertEquals(Score.SOME_CHANGES, scoreWithSubComparison(new ThrowingComparison<>(new Exception("failed"))));
    }
}
