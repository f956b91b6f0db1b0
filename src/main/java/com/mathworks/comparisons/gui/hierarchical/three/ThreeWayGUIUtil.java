/*
 * Holds the icons and colours used by the three-way merge view; all icons are loaded once as
 * static constants through GUIResources from one resource folder. THREE_WAY_ICONS maps a
 * comparison side to its icon by first converting the side to a ThreeWayMergeChoice, and getTSIcon
 * picks the tree-view variant for a choice. The private constructor leaves only static access.
 */
package com.mathworks.comparisons.gui.hierarchical.three;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.gui.hierarchical.resources.GUIResources;

import java.awt.Color;
import java.awt.Font;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

/**
 * A utility class to allow easy access to relevant ThreeWay icons
 */
public class ThreeWayGUIUtil {
	/**
	 * The folder passed along with each file name to GUIResources.
	 */
	private static final String RESOURCE_PATH = "com/mathworks/comparisons/gui/resources/";
	private ThreeWayGUIUtil() {}

	/**
	 * The second argument is the base size handed to the loader, and it matches the size in the
	 * file name.
	 */
	private static final Icon MINE_ICON = getSVGIcon("ico_mine-16.svg", 16);
	private static final Icon BASE_ICON = getSVGIcon("ico_base-16.svg", 16);
	private static final Icon THEIRS_ICON = getSVGIcon("ico_theirs-16.svg", 16);
	private static final Icon TARGET_ICON = getSVGIcon("ico_target-16.svg", 16);

	/* TSVIEW versions of ICONS */
	private static final Icon MINE_TS_ICON = getSVGIcon("ico_ts-mine-16.svg", 16);
	private static final Icon BASE_TS_ICON = getSVGIcon("ico_ts-base-16.svg", 16);
	private static final Icon THEIRS_TS_ICON = getSVGIcon("ico_ts-theirs-16.svg", 16);
	private static final Icon TARGET_TS_ICON = getSVGIcon("ico_ts-target-16.svg", 16);
	
	/* Other Icons - denoting ConflictSTates etc */
	private static final Icon CONFLICT_ICON = getSVGIcon("error_12.svg", 12);
	private static final Icon MEDIUM_CONFLICT_ICON = getSVGIcon("error_16.svg",  16);
	private static final Icon LARGE_CONFLICT_ICON = getSVGIcon("error_24.svg",  24);
	private static final Icon LARGE_OK_ICON = getSVGIcon("success_24.svg",  24);
	private static final Icon RESOLVED_CONFLICT_ICON = getSVGIcon("success_12.svg", 12);
	private static final Icon UNMERGEABLE_ICON = getSVGIcon("unmergeable.svg", 12);
	private static final Icon CONFLICTED_UNMERGEABLE_ICON = getSVGIcon("umergeable_conflict.svg", 12);
	private static final Icon RESOLVED_UNMERGEABLE_ICON = getSVGIcon("grey_tick.svg", 12);

	/*
	 * The col colour of the table merge
	 */
	public static final Color TABLE_MERGE_COL_GRID_COLOR = new Color(240,240,240);

	/*
	 * Border colors
	 */
	public static final Color BORDER_COLOR_1 = new Color(191, 191, 191);
	public static final Color BORDER_COLOR_2 = new Color(212, 212, 212);
	
	public static int getSeparatorWidth() {
		return 1;
	}

	public static Icon getTSIcon(ThreeWayMergeChoice side) {

		// Any choice not listed here gives null.
		switch(side) {
		case MINE: return MINE_TS_ICON;
		case THEIRS: return THEIRS_TS_ICON;
		case BASE: return BASE_TS_ICON;
		case TARGET: return TARGET_TS_ICON;
		default: return null;
		}
	}

	/**
	 * Static fields initialise in the order they are written, so this must stay below the icon
	 * constants; otherwise createIconMap would read them while they are still null.
	 */
	public static final ComparisonCollection<Icon> THREE_WAY_ICONS = getThreeWayIcons();
	
		
	private static ComparisonCollection<Icon> getThreeWayIcons() {
		return new ComparisonCollection<Icon>() {
			private final Map<ThreeWayMergeChoice, Icon> fIconMap = createIconMap();

			@Override
			public Icon get(ComparisonSide side) {
				// A side is converted to its merge choice before the lookup, and a choice missing
				// from the map gives null.
				final ThreeWayMergeChoice mergeChoice = SideUtil.getMergeChoice(side);
				return fIconMap.get(mergeChoice);
			}

			@Override
			public Iterator<Icon> iterator() {
				// An EnumMap iterates in enum declaration order rather than insertion order, and
				// because the map is wrapped as unmodifiable, removing through this iterator
				// throws.
				return fIconMap.values().iterator();
			}

			private Map<ThreeWayMergeChoice, Icon> createIconMap() {
				final Map<ThreeWayMergeChoice, Icon> map = new EnumMap<ThreeWayMergeChoice, Icon>(ThreeWayMergeChoice.class);
				map.put(ThreeWayMergeChoice.BASE, BASE_ICON);
				map.put(ThreeWayMergeChoice.MINE, MINE_ICON);
				map.put(ThreeWayMergeChoice.THEIRS, THEIRS_ICON);
				map.put(ThreeWayMergeChoice.TARGET, TARGET_ICON);
				return Collections.unmodifiableMap(map);
			}
		};
	}


	public static Icon getConflictIcon() {
		return CONFLICT_ICON;
	}
	
	public static Icon getResolvedUnmergeableIcon() {
		return RESOLVED_UNMERGEABLE_ICON;
	}

	public static Icon getMediumConflictIcon() {
		return MEDIUM_CONFLICT_ICON;
	}

	public static Icon getLargeConflictIcon() {
		return LARGE_CONFLICT_ICON;
	}
	
	public static Icon getLargeOKIcon() {
		return LARGE_OK_ICON;
	}
	
	public static Icon getUnmergeableIcon() {
		return UNMERGEABLE_ICON;
	}

	public static Icon getResolvedConflictIcon() {
		return RESOLVED_CONFLICT_ICON;
	}

	public static Icon getConflictedUnmergeableIcon(){
		return CONFLICTED_UNMERGEABLE_ICON;
	}

	public static Icon getResolvedConflictedUnmergeableIcon() {
		// Returns the same icon as getResolvedUnmergeableIcon.
		return getResolvedUnmergeableIcon();
	}
	
	/**
	 *  Scales the given size by the font's size relative to a 12pt font.
	 */
	public static int getScaledFontSize(Font font, int size) {
		// Integer arithmetic: an 18pt font with size 16 gives 18*16/12 = 24, and a 10pt font gives
		// 160/12 = 13 because the result is truncated.
		return font.getSize() * size / 12;
	}
	
	/* HELPER METHODS */

	private static Icon getSVGIcon(String name, int baseSize){
		return GUIResources.getResourceSVGIcon(name, RESOURCE_PATH, baseSize);
	}
}
