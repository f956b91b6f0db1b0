/*
 * Gets side names from GUIResources using a key built from the enum constant's name. It also
 * builds the two-way side icons once, when the class loads, as a read-only ComparisonCollection.
 * That collection maps any ComparisonSide to its TwoWayMergeChoice through SideUtil and returns
 * the icon for that choice. Iterating gives the icons in the enum's declaration order, the order
 * EnumMap keeps.
 */
package com.mathworks.comparisons.gui.hierarchical.resources;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;

/**
 * Side names and side icons.
 */
public class GUIResourceUtil {

    private static final String RESOURCE_PATH = "com/mathworks/comparisons/gui/resources/";

    /**
     * The two-way side icons, by merge choice (left, right and target).
     */
    public static final ComparisonCollection<Icon> TWO_WAY_ICONS = createTwoWayIcons();

    private GUIResourceUtil() {
    }

    /**
     * The name of a three-way side shown to the user, e.g. "Theirs".
     */
    public static String getUserString(ThreeWayMergeChoice choice) {
        return GUIResources.getString("side." + choice.name().toLowerCase(Locale.ENGLISH));
    }

    private static ComparisonCollection<Icon> createTwoWayIcons() {
        final Map<TwoWayMergeChoice, Icon> icons = new EnumMap<>(TwoWayMergeChoice.class);
        for (TwoWayMergeChoice choice : TwoWayMergeChoice.values()) {
            // Built from the constant's name, so a constant named LEFT would look for
            // ico_left-16.svg.
            String name = "ico_" + choice.name().toLowerCase(Locale.ENGLISH) + "-16.svg";
            // 16 is the base size in pixels before screen scaling.
            icons.put(choice, GUIResources.getResourceSVGIcon(name, RESOURCE_PATH, 16));
        }
        final Map<TwoWayMergeChoice, Icon> iconMap = Collections.unmodifiableMap(icons);
        return new ComparisonCollection<Icon>() {
            @Override
            public Icon get(ComparisonSide side) {
                return iconMap.get(SideUtil.getTwoMergeChoice(side));
            }

            @Override
            public Iterator<Icon> iterator() {
                return iconMap.values().iterator();
            }
        };
    }
}
