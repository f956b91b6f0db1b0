package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.algorithms.LCS1;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.ImmutableStringSnippet;
import com.mathworks.comparisons.difference.text.LexemeTextSnippet;
import com.mathworks.comparisons.difference.text.TextDifferenceGenerator;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.gui.hierarchical.string.StringHighlight;
import com.mathworks.comparisons.util.ColorUtils;
import com.mathworks.comparisons.util.Side;

import java.awt.Color;

import org.apache.commons.collections15.Transformer;

/**
 * Class to highlight the lexeme differences between two lines.
 * <p>
 * If the left and right line are not marked as {@link TwoSourceDifferenceState#MODIFIED},
 * then no highlights are added.
 * <p>
 * Otherwise the lexeme differences between the left and right line are computed. If the target
 * is showing, the lexemes of the side chosen as target are highlighted; else those of the
 * showing side.
 */
public class LineDiffHighlightStringTransformer<S extends TextSnippet, T extends Difference<S> & Mergeable<S>> implements Transformer<T, HighlightedString> {

	private final Transformer<S, String> fSnippetToBaseString;
	private final Transformer<T, ComparisonSide> fShowingSideRetriever;
	private final Transformer<T, Color> fColorHandler;
	
	/**
	 * Constructor
	 * @param snippetToBaseString Transformer which extracts the base String from a {@link TextSnippet}.
	 * @param showingSideRetriever Transformer which extracts which side is showing from the difference. 
	 * 		This provides information about the base String for this particular difference.
	 * @param colorHandler The Color handler.
	 */
	public LineDiffHighlightStringTransformer(Transformer<S, String> snippetToBaseString, Transformer<T, ComparisonSide> showingSideRetriever, Transformer<T, Color> colorHandler) {
		fSnippetToBaseString = snippetToBaseString;
		fShowingSideRetriever = showingSideRetriever;
		fColorHandler = colorHandler;
	}
	
	@Override
	public HighlightedString transform(T difference) {
		// The highlighted string is the showing side's text, and every highlight offset below is
		// applied to it.
		String baseString = fSnippetToBaseString.transform(difference.getSnippet(fShowingSideRetriever.transform(difference)));
		
		// Create only the no-highlight if the line is unmodified
		if(TwoSourceDifferenceState.fromTwoDifference(difference) != TwoSourceDifferenceState.MODIFIED) {
    		return new HighlightedString.Builder(baseString).build();
    	}
		
		// Both sides are re-read here because the lexeme diff always compares left against right,
		// whichever side is showing.
		String leftBase = fSnippetToBaseString.transform(difference.getSnippet(Side.LEFT));
		String rightBase = fSnippetToBaseString.transform(difference.getSnippet(Side.RIGHT));
		
		ComparisonSide showingSide = fShowingSideRetriever.transform(difference);
    	ComparisonSide mergeChoice = ((Mergeable<S>)difference).getTargetSnippetChoice();

    	// The highlight background is derived from the difference's colour with factor 0.4. Text
    	// is drawn in black by createChangedStringHighlight.
    	Color diffColor = ColorUtils.getAlphaUnScaledColor(fColorHandler.transform(difference), 0.4);
    	
		// Lexemes within the one line are matched with LCS, and blanks are ignored. This is unlike
		// the whole-document line comparison in TextComparison, which keeps them.
		DifferenceSet<LexemeTextSnippet, TwoSourceDifference<LexemeTextSnippet>> lexemeDifferences = new TextDifferenceGenerator.LineDifferenceBuilder(leftBase, rightBase).
				matchingAlgorithm(new LCS1<LexemeTextSnippet>()).
				ignoreBlanks(true).
				build().generateDifferences();
		
		HighlightedString.Builder builder = new HighlightedString.Builder(baseString);
		for(TwoSourceDifference<LexemeTextSnippet> lexemeDiff : lexemeDifferences) {
			// Null when the lexeme has no snippet on the chosen side, for example text present
			// only on the other side.
			LexemeTextSnippet changedSnippet = getSnippetToHighlight(lexemeDiff, mergeChoice, showingSide);
			// Lexemes found equal on both sides get no highlight.
			if(changedSnippet != null && TwoSourceDifferenceState.fromTwoDifference(lexemeDiff) != TwoSourceDifferenceState.SAME) {
				StringHighlight highlight = createChangedStringHighlight(baseString, changedSnippet, diffColor);
				builder.addHighlight(highlight);
			}
		}
		return builder.build();
	}

	/**
	 * Creates a StringHighlighted from the snippet's offset and text with the given color.
	 */
	private StringHighlight createChangedStringHighlight(String baseString, LexemeTextSnippet changedSnippet, Color diffColor) {
		// The offset comes from leftBase or rightBase but indexes into baseString. Highlights only
		// line up where baseString holds the same text as the side the lexeme came from.
		return new StringHighlight(new ImmutableStringSnippet(
				baseString, 
				changedSnippet.getOffset(), 
				changedSnippet.getText().length()), Color.BLACK, diffColor);
	}

	/**
	 * Gets the snippet that should be highlighted.
	 * <p>
	 * If the target is showing, the snippet of the side chosen as target is used; otherwise the
	 * snippet of the showing side.
	 * @param lexemeDifference The lexeme difference whose snippet may need to be highlighted.
	 * @param targetChoice The side chosen as target.
	 * @param showingSide The side that is showing.
	 * @return A {@link LexemeTextSnippet} that holds the {@link LexemeTextSnippet#getText()} that needs to be highlighted and its
	 * 		corresponding {@link LexemeTextSnippet#getOffset()}, or null if there is none.
	 */
	private LexemeTextSnippet getSnippetToHighlight(TwoSourceDifference<LexemeTextSnippet> lexemeDifference, ComparisonSide targetChoice, ComparisonSide showingSide) {
		// When the target is showing, lexemes of the side chosen as target are highlighted instead
		// of the showing side.
		if(SideUtil.isTarget(showingSide)) {
    		LexemeTextSnippet snippetFromTarget = lexemeDifference.getSnippet(targetChoice);
    		if(snippetFromTarget == null) {
    			return null;
    		}
    		
    		// A new snippet carrying only the text and offset of the target-side lexeme.
    		return new LexemeTextSnippet(snippetFromTarget.getText(), snippetFromTarget.getOffset());
    	}
    	
    	// May be null when the lexeme is absent on the showing side.
    	return lexemeDifference.getSnippet(showingSide);
	}
}
