/*
 * Builds one heading, with text and an icon, for each three-way merge choice when it is
 * constructed, and stores it in an EnumMap that iterates in enum order. The text comes from
 * GUIResourceUtil and the icon from ThreeWayGUIUtil.THREE_WAY_ICONS, and both are looked up each
 * time they are asked for rather than stored. get converts a side to its merge choice before the
 * lookup.
 */
package com.mathworks.comparisons.gui.hierarchical.three;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.gui.hierarchical.TextandIcon;
import com.mathworks.comparisons.gui.hierarchical.resources.GUIResourceUtil;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

public class ThreeWaySideHeadings implements ComparisonCollection<TextandIcon> {

	private final Map<ThreeWayMergeChoice, TextandIcon> fHeadingMap = new EnumMap<>(ThreeWayMergeChoice.class);

	public ThreeWaySideHeadings(){
		for(ThreeWayMergeChoice choice: ThreeWayMergeChoice.values()){
			// This calls the private static overload taking a choice, not the instance get taking
			// a side.
			fHeadingMap.put(choice, ThreeWaySideHeadings.get(choice));
		}
	}


	@Override
	public Iterator<TextandIcon> iterator() {
		return fHeadingMap.values().iterator();
	}

	@Override
	public TextandIcon get(ComparisonSide side) {
		return fHeadingMap.get(SideUtil.getMergeChoice(side));
	}

	private static TextandIcon get(ThreeWayMergeChoice choice) {
		return new TextandIcon(){
			@Override
			public Icon getIcon() {
				return ThreeWayGUIUtil.THREE_WAY_ICONS.get(choice);
			}

			@Override
			public String getIconDescription() {
				// Always null; the heading gives no icon description.
				return null;
			}

			@Override
			public String getText() {
				return GUIResourceUtil.getUserString(choice);
			}
		};
	}


}
