/*
 * Builds a highlighted string for one difference on the side where it is shown. The snippet on the
 * showing side is converted to its base string. If at least two source sides have snippets,
 * GUILineDiff compares them lexeme by lexeme, and each changed lexeme on the showing side is
 * highlighted. The highlights use black text on a color derived from the difference's color with
 * factor 0.4, and the side customization's changes predicate decides which lexeme differences
 * count. With fewer than two snippets, the full string comes back with no highlights.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.FlatImmutableGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.ImmutableStringSnippet;
import com.mathworks.comparisons.difference.text.LexemeTextSnippet;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.gui.hierarchical.string.StringHighlight;
import com.mathworks.comparisons.util.ColorUtils;

import java.awt.Color;
import java.util.Objects;

import org.apache.commons.collections15.Transformer;

/**
 * For a given {@link Difference} showing on a {@link ComparisonSide}, perform a
 * compare of its lines, generate an {@link HighlightedString} from the
 * differences and display them as highlight on the source document.
 *
 * @param <S>
 *      the {@link TextSnippet} type
 * @param <T>
 *      the {@link Difference} type
 */
public class LineDiffHighlightStringTransformer<S extends TextSnippet, T extends Difference<S> & Mergeable<S>>
                                                    implements Transformer<T, HighlightedString> {

    /**
     * Maps a difference to the side it is displayed on. It is called twice per transform, so it
     * should give the same side each time.
     */
    private final Transformer<T, ComparisonSide> fShowingSideRetriever;
    private final Transformer<T, Color> fColorHandler;
    private final GUILineDiff<S, T> fGUILineDiff;

    /**
     * Construct with a {@link GUILineDiff}, a {@link Transformer} for choosing
     * the correct comparison {@link ComparisonSide} for the difference, a
     * {@link Transformer} for {@link Color}.
     *
     * @param guiLineDiff
     *      the {@link GUILineDiff}
     * @param showingSideRetriever
     *      {@link Transformer}
     * @param colorHandler
     *      {@link Color} {@link Transformer}
     */
    public LineDiffHighlightStringTransformer(GUILineDiff<S, T> guiLineDiff,
                                              Transformer<T, ComparisonSide> showingSideRetriever,
                                              Transformer<T, Color> colorHandler) {
        fGUILineDiff = guiLineDiff;
        fShowingSideRetriever = showingSideRetriever;
        fColorHandler = colorHandler;
    }

    @Override
    public HighlightedString transform(T input) {
        String fullString = fGUILineDiff.getSnippetToBaseString().transform(
                input.getSnippet(fShowingSideRetriever.transform(input)));

        // Counts the source sides whose snippet is non-null. For example, a two-way difference
        // with only a right snippet gives 1, so no lexeme comparison is run.
        if (fGUILineDiff.getSideCustomization()
                .getSourceSides()
                .stream()
                .map(input::getSnippet)
                .filter(Objects::nonNull)
                .count() < 2) {
            // With fewer than two snippets there is nothing to diff, so the string is returned
            // without highlights.
            return new HighlightedString.Builder(fullString).build();
        } else {
            DifferenceSet<LexemeTextSnippet, Difference<LexemeTextSnippet>>
                    lineDiffs = fGUILineDiff.compareLine(input);

            ComparisonSide showingSide = fShowingSideRetriever.transform(input);
            // The target choice is used only when the showing side is a target side; see
            // getSnippetToHighlight.
            ComparisonSide targetChoice = input.getTargetSnippetChoice();
            Color baseColor = fColorHandler.transform(input);
            Color modifiedColor = ColorUtils.getAlphaUnScaledColor(baseColor, 0.4);
            // The predicate is built over a flat graph model of the lexeme differences, so each
            // difference is judged without parent or child context.
            ChangesPredicate predicate = fGUILineDiff.getSideCustomization()
                    .getChangesPredicateFactory()
                    .create(new FlatImmutableGraphModel<Difference<LexemeTextSnippet>>(lineDiffs));
            HighlightedString.Builder builder = new HighlightedString.Builder(fullString);

            for (Difference<LexemeTextSnippet> diff : lineDiffs) {
                LexemeTextSnippet snippet = getSnippetToHighlight(diff, targetChoice, showingSide);

                // A lexeme difference is skipped if it has no snippet on the showing side or if
                // the predicate reports no changes for it.
                if (snippet != null && predicate.hasChanges(diff)) {
                    StringHighlight highlight =
                            createChangedStringHighlight(fullString, snippet, modifiedColor);
                    builder.addHighlight(highlight);
                }
            }
            return builder.build();
        }
    }

    /**
     * The highlighted range starts at the lexeme's offset and spans its text length. For example,
     * lexeme "foo" at offset 4 covers characters 4 to 6 of baseString.
     */
    private StringHighlight createChangedStringHighlight(String baseString, LexemeTextSnippet snippet, Color modifiedColor) {
        return new StringHighlight(
                new ImmutableStringSnippet(baseString, snippet.getOffset(), snippet.getText().length()),
                Color.BLACK, modifiedColor);
    }

    private LexemeTextSnippet getSnippetToHighlight(Difference<LexemeTextSnippet> diff,
                                                    ComparisonSide target,
                                                    ComparisonSide side) {
        // On a source side, the lexeme is read directly. On a target side, the lexeme of the
        // chosen target side is copied into a new snippet with the same text and offset. The
        // result is null when that side has no lexeme.
        if (!SideUtil.isTarget(side)) {
            return diff.getSnippet(side);
        } else {
            LexemeTextSnippet targetSnippet = diff.getSnippet(target);
            return targetSnippet == null
                    ? null
                    : new LexemeTextSnippet(targetSnippet.getText(), targetSnippet.getOffset());
        }
    }
}
