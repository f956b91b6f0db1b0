package com.mathworks.comparisons.gui.hierarchical.highlight;

import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.util.Side;

/**
 * Miscellaneous methods for comparison highlighting.
 * 
 * This class is stateless.
 */
public class StyleUtil {

	/**
	 * Maps a three way source choice to the appropriate style for highlighting.
	 * 
	 * @param choice
	 *            Three way source choice.
	 * @return String containing the style as defined in {@link HighlightStyles}
	 *         null if the three way source choice doesn't map to a style.
	 */
	public static String getStyle(ThreeWaySourceChoice choice) {
		// A null choice throws NullPointerException from the switch. Any constant not listed gets
		// no style.
		switch (choice) {
		case THEIRS:
			return HighlightStyles.THEIRS;
		case BASE:
			return HighlightStyles.BASE;
		case MINE:
			return HighlightStyles.MINE;
		default:
			return null;
		}
	}

	/**
	 * Maps a comparison side to the appropriate style for highlighting.
	 * 
	 * @param side
	 *            Two way comparison side.
	 * @return String containing the style as defined in {@link HighlightStyles}
	 *         null if the side doesn't map to a style.
	 */
	public static String getStyle(Side side) {
		// Left maps to deleted and right maps to inserted. A null side throws
		// NullPointerException, and any other constant returns null.
		switch (side) {
		case LEFT:
			return HighlightStyles.DELETED;
		case RIGHT:
			return HighlightStyles.INSERTED;
		default:
			return null;
		}
	}
}
