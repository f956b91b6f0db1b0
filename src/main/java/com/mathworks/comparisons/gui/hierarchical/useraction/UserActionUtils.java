/*
 * Each call builds a new EnumMap holding all three UserActionDiffType constants, each mapped to a
 * two-entry map keyed false for unresolved and true for resolved. UserActionCellRenderer looks
 * values up by type and then by flag.
 */
package com.mathworks.comparisons.gui.hierarchical.useraction;

import com.mathworks.comparisons.gui.hierarchical.resources.GUIResources;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;

/**
 * Icons and tooltips of the user action states, by kind and then by resolved flag.
 */
public class UserActionUtils {

    private UserActionUtils() {
    }

    public static Map<UserActionDiffType, Map<Boolean, Icon>> getUserActionIconMap() {
        Map<UserActionDiffType, Map<Boolean, Icon>> map = new EnumMap<>(UserActionDiffType.class);
        // The unresolved icon is passed first, matching byResolved's argument order.
        map.put(UserActionDiffType.CONFLICTED,
                byResolved(ThreeWayGUIUtil.getConflictIcon(), ThreeWayGUIUtil.getResolvedConflictIcon()));
        map.put(UserActionDiffType.UNMERGEABLE,
                byResolved(ThreeWayGUIUtil.getUnmergeableIcon(), ThreeWayGUIUtil.getResolvedUnmergeableIcon()));
        map.put(UserActionDiffType.CONFLICTED_UNMERGEABLE,
                byResolved(ThreeWayGUIUtil.getConflictedUnmergeableIcon(),
                           ThreeWayGUIUtil.getResolvedConflictedUnmergeableIcon()));
        return map;
    }

    public static Map<UserActionDiffType, Map<Boolean, String>> getUserActionTooltipMap() {
        Map<UserActionDiffType, Map<Boolean, String>> map = new EnumMap<>(UserActionDiffType.class);
        for (UserActionDiffType type : UserActionDiffType.values()) {
            // The key comes from the constant's name: CONFLICTED_UNMERGEABLE gives
            // useraction.conflicted_unmergeable with .unresolved and .resolved. Locale.ENGLISH
            // keeps the lowercasing the same under any default locale. Renaming a constant changes
            // its keys.
            String key = "useraction." + type.name().toLowerCase(Locale.ENGLISH);
            map.put(type, byResolved(GUIResources.getString(key + ".unresolved"),
                                     GUIResources.getString(key + ".resolved")));
        }
        return map;
    }

    /**
     * Mixing up the argument order would swap the resolved and unresolved values for every type.
     */
    private static <V> Map<Boolean, V> byResolved(V unresolved, V resolved) {
        Map<Boolean, V> map = new HashMap<>(2);
        map.put(false, unresolved);
        map.put(true, resolved);
        return map;
    }
}
