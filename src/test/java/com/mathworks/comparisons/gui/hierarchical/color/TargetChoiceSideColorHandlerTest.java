/*
 * Tests that TargetChoiceSideColorHandler colours a two-way merge difference with the right side's
 * colour only when the right side is the target choice. Otherwise it leaves the colour to the
 * transformer it decorates, which here always gives white. Each difference is a modified one
 * between the single-line snippets a and b, and the handler's predicate accepts every difference.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.LineTextDocumentFactory;
import com.mathworks.comparisons.difference.text.TextDifference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.BaseTwoWayMergeDifference;
import com.mathworks.comparisons.difference.two.TwoWayMergeDifference;
import com.mathworks.comparisons.prefs.DefaultTwoSourceColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.TwoWayDiffColorCollection;
import com.mathworks.comparisons.util.Side;
import org.apache.commons.collections15.Transformer;
import org.junit.Test;

import java.awt.Color;

import static org.junit.Assert.assertEquals;

public class TargetChoiceSideColorHandlerTest {

    private static final DiffColorCollection COLORS = new TwoWayDiffColorCollection(DefaultTwoSourceColorProfile.create());

    private static TextSnippet line(String text) {
        // Returns the first snippet of a one-line document made by the line document factory.
        return new LineTextDocumentFactory().createTextDocument(text).getTextSnippets().get(0);
    }

    private static TwoWayMergeDifference<TextSnippet> modified() {
        return new BaseTwoWayMergeDifference<TextSnippet>(new TextDifference<>(null, null, line("a"), line("b")), null) {
            @Override
            public TwoWayMergeDifference<TextSnippet> copy() {
                return this;
            }
        };
    }

    private static Transformer<TwoWayMergeDifference<TextSnippet>, Color> rightSideColor() {
        // Builds a handler for the right side that accepts every difference and every Side value,
        // decorated over a successor that always returns white.
        return new TargetChoiceSideColorHandler<TextSnippet, TwoWayMergeDifference<TextSnippet>>(
                COLORS, Side.RIGHT, difference -> true, SideUtil.allSidesOf(Side.class))
                .decorate(difference -> Color.WHITE);
    }

    @Test
    public void aDifferenceWithoutTargetChoiceGoesToTheSuccessor() {
        // With no target choice set, the handler gives the successor's white.
        assertEquals(Color.WHITE, rightSideColor().transform(modified()));
    }

    @Test
    public void onlyTheChosenSideGetsItsColor() {
        TwoWayMergeDifference<TextSnippet> difference = modified();
        // Choosing the right snippet as the target gives the right side's colour from the shared
        // collection.
        difference.setTargetSnippetChoice(Side.RIGHT, difference.getSnippet(Side.RIGHT));
        assertEquals(COLORS.getColor(Side.RIGHT), rightSideColor().transform(difference));
        // After the left snippet is chosen, the right side is no longer the choice and the colour
        // is white again.
        difference.setTargetSnippetChoice(Side.LEFT, difference.getSnippet(Side.LEFT));
        assertEquals(Color.WHITE, rightSideColor().transform(difference));
    }
}
