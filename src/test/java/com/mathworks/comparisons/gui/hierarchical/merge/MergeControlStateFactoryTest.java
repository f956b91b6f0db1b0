/*
 * Checks that the merge control for a conflicted difference shows no chosen side until the
 * conflict is marked resolved. The ConflictDetector is built with a predicate that answers true
 * for every difference and is exposed through a MergeSet whose other getters return null.
 * conflict() builds a difference whose target already picks the right snippet. The test flips the
 * resolved flag through UserActionDiffType.CONFLICTED and reads the state back from
 * MergeControlStateFactory after each change.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.text.LineTextDocumentFactory;
import com.mathworks.comparisons.difference.text.TextDifference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.BaseTwoWayMergeDifference;
import com.mathworks.comparisons.difference.two.TwoWayMergeDifference;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionDiffType;
import com.mathworks.comparisons.merge.AutoResolvePredicate;
import com.mathworks.comparisons.merge.ConflictDetector;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.Resolvable;
import com.mathworks.comparisons.util.Side;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MergeControlStateFactoryTest {

    /**
     * The predicate answers true for every difference. The MergeSet below returns this same
     * instance from getConflictDetector, so setResolved and getState both reach this object.
     */
    private final ConflictDetector<TextSnippet, TwoWayMergeDifference<TextSnippet>> fConflicts =
            new ConflictDetector<>(difference -> true);

    /**
     * Only getConflictDetector returns an object; the other four getters return null.
     */
    private final MergeSet<TextSnippet, TwoWayMergeDifference<TextSnippet>> fMergeSet =
            new MergeSet<TextSnippet, TwoWayMergeDifference<TextSnippet>>() {
                public MergeController<TextSnippet, TwoWayMergeDifference<TextSnippet>> getMergeController() { return null; }
                public Resolvable<TwoWayMergeDifference<TextSnippet>> getConflictDetector() { return fConflicts; }
                public Resolvable<TwoWayMergeDifference<TextSnippet>> getUnMergeableDetector() { return null; }
                public Resolvable<TwoWayMergeDifference<TextSnippet>> getAutomaticMergeDetector() { return null; }
                public AutoResolvePredicate<TwoWayMergeDifference<TextSnippet>> getAutoResolvePredicate() { return null; }
            };

    /**
     * Builds a two-way difference between the first snippets of the one-line documents "a" and
     * "b". Because copy returns this same object, any state set on a copy lands on the difference
     * the test holds.
     */
    private static TwoWayMergeDifference<TextSnippet> conflict() {
        LineTextDocumentFactory factory = new LineTextDocumentFactory();
        TwoWayMergeDifference<TextSnippet> difference = new BaseTwoWayMergeDifference<TextSnippet>(new TextDifference<>(null, null,
                factory.createTextDocument("a").getTextSnippets().get(0),
                factory.createTextDocument("b").getTextSnippets().get(0)), null) {
            @Override
            public TwoWayMergeDifference<TextSnippet> copy() {
                return this;
            }
        };
        // Choosing the right snippet as the target makes RIGHT the side expected to show as
        // selected once the conflict is resolved, and LEFT the side expected to stay unselected.
        difference.setTargetSnippetChoice(Side.RIGHT, difference.getSnippet(Side.RIGHT));
        return difference;
    }

    @Test
    public void anUnresolvedConflictShowsNoChosenSideUntilMarkedResolved() {
        MergeControlStateFactory<TextSnippet, TwoWayMergeDifference<TextSnippet>> factory =
                new MergeControlStateFactory<>(fMergeSet, (difference, side) -> true, difference -> true);
        TwoWayMergeDifference<TextSnippet> difference = conflict();
        // Before resolution the right control is displayed but not selected, even though a target
        // choice already exists.
        assertTrue(factory.getState(difference, Side.RIGHT).isDisplayed());
        assertFalse(factory.getState(difference, Side.RIGHT).isSelected());

        // Once the conflict is marked resolved, only the side picked in conflict() reads as
        // selected.
        UserActionDiffType.CONFLICTED.setResolved(fMergeSet, difference, true);
        assertTrue(factory.getState(difference, Side.RIGHT).isSelected());
        assertFalse(factory.getState(difference, Side.LEFT).isSelected());

        // Clearing the resolved flag removes the selection again, although the target choice is
        // unchanged.
        UserActionDiffType.CONFLICTED.setResolved(fMergeSet, difference, false);
        assertFalse(factory.getState(difference, Side.RIGHT).isSelected());
    }
}
