/*
 * Editable two-source profile that holds five named colors plus a snapshot of its original colors.
 * isModified compares the current colors with that snapshot, and toString appends a localized
 * suffix when they differ. The constructor and OriginalState both require all five names. setColor
 * can only replace existing keys, so the key set never grows.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.util.ResourceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.Validate;

public class TwoSourceColorProfile implements MutableColorProfile {
    private final String fProfileName;
    /**
     * Taken from the builder as is and changed in place by setColor and restoreToOriginalState;
     * readers get copies.
     */
    private final Map<String, Color> fColors;
    private final String fID;

    private final OriginalState fOriginalState;

    public static final String LEFT_DIFFERENCE_COLOR_NAME = "LeftDifferenceColor";
    public static final String RIGHT_DIFFERENCE_COLOR_NAME = "RightDifferenceColor";
    public static final String MODIFIED_LINE_COLOR_NAME = "ModifiedLineColor";
    public static final String MODIFIED_CONTENT_COLOR_NAME = "ModifiedContentColor";
    public static final String MERGED_COLOR_NAME = "MergedColor";

    /**
     * Fixed order and unmodifiable; the settings serializer walks this collection to read and
     * write each color.
     */
    public static final Collection<String> COLOR_NAMES;
    private static final ResourceBundle RES_COLOR_PROFILE_SERIALIZER;
    private static final String MODIFIED_SUFFIX;

    static {
        @SuppressWarnings({"ConstantConditions"})
        Collection<String> colorNames = new ArrayList<>();
        colorNames.add(LEFT_DIFFERENCE_COLOR_NAME);
        colorNames.add(RIGHT_DIFFERENCE_COLOR_NAME);
        colorNames.add(MODIFIED_LINE_COLOR_NAME);
        colorNames.add(MODIFIED_CONTENT_COLOR_NAME);
        colorNames.add(MERGED_COLOR_NAME);
        COLOR_NAMES = Collections.unmodifiableCollection(colorNames);

        // Loaded during class initialization, so a missing bundle or key makes the class fail to
        // initialize.
        RES_COLOR_PROFILE_SERIALIZER = ResourceBundle.getBundle("com.mathworks.comparisons.prefs.resources.RES_ColorProfileSerializer");
        MODIFIED_SUFFIX = ResourceManager.getString(RES_COLOR_PROFILE_SERIALIZER, "message.modified");
    }

    /**
     * Checks that each of the five keys is present, not that its value is non-null;
     * Validate.isTrue throws IllegalArgumentException on a missing key.
     */
    public TwoSourceColorProfile(final ColorProfileBuilder builder) {
        fProfileName = builder.getProfileName();
        fColors = builder.getColors();
        fID = builder.getID();
        Validate.isTrue(fColors.containsKey(LEFT_DIFFERENCE_COLOR_NAME));
        Validate.isTrue(fColors.containsKey(RIGHT_DIFFERENCE_COLOR_NAME));
        Validate.isTrue(fColors.containsKey(MODIFIED_LINE_COLOR_NAME));
        Validate.isTrue(fColors.containsKey(MODIFIED_CONTENT_COLOR_NAME));
        Validate.isTrue(fColors.containsKey(MERGED_COLOR_NAME));

        fOriginalState = new OriginalState(builder.getOriginalColors());
    }

    public String getID() {
        return fID;
    }

    /**
     * Rejects a null color and any key not already present; an equal color leaves the map
     * untouched.
     */
    public void setColor(final String colorType, final Color color) {
        Validate.notNull(color);
        Validate.isTrue(fColors.containsKey(colorType));
        if (!fColors.get(colorType).equals(color)) fColors.put(colorType, color);
    }

    public Color getColor(final String colorType) {
        return fColors.get(colorType);
    }

    public String getName() {
        return fProfileName;
    }

    public Map<String, Color> getColors() {
        return new HashMap<>(fColors);
    }

    public Map<String, Color> getOriginalColors() {
        return fOriginalState.getOriginalColors();
    }

    /**
     * Copies each original entry back over the current one; a current key absent from the original
     * keeps its value.
     */
    public void restoreToOriginalState() {
        for (Map.Entry<String, Color> entry : fOriginalState.getOriginalColors().entrySet()) {
            fColors.put(entry.getKey(), entry.getValue());
        }

    }

    /**
     * For example, original left color red and current left color blue gives true, and toString
     * then returns the name plus the suffix.
     */
    public boolean isModified() {
        return !areMapsEqual(getColors(), getOriginalColors());
    }

    @Override
    public String toString() {
        return isModified() ? fProfileName + MODIFIED_SUFFIX : fProfileName;
    }

    /**
     * Keeps the map it was given and returns copies, so callers cannot change the snapshot through
     * getOriginalColors.
     */
    private static class OriginalState {
        private final Map<String, Color> fOriginalColors;

        private OriginalState(final Map<String, Color> originalColors) {
            Validate.isTrue(originalColors.containsKey(LEFT_DIFFERENCE_COLOR_NAME));
            Validate.isTrue(originalColors.containsKey(RIGHT_DIFFERENCE_COLOR_NAME));
            Validate.isTrue(originalColors.containsKey(MODIFIED_LINE_COLOR_NAME));
            Validate.isTrue(originalColors.containsKey(MODIFIED_CONTENT_COLOR_NAME));
            Validate.isTrue(originalColors.containsKey(MERGED_COLOR_NAME));
            fOriginalColors = originalColors;
        }

        public Map<String, Color> getOriginalColors() {
            return new HashMap<>(fOriginalColors);
        }
    }

    /**
     * Sizes must match, then every key of map1 must map to an equal value in map2. A null value in
     * map1 throws NullPointerException. For example, two five-entry maps differing in one color
     * give false.
     */
    private static boolean areMapsEqual(final Map<String, Color> map1, final Map<String, Color> map2) {
        if (map1.size() != map2.size()) return false;

        for (Map.Entry<String, Color> entry : map1.entrySet()) {
            if (!entry.getValue().equals(map2.get(entry.getKey()))) return false;
        }
        return true;
    }

    /**
     * Compares current colors only, ignoring names, IDs and original colors.
     */
    public static boolean areEqual(final ColorProfile colorProfile1, final ColorProfile colorProfile2) {
        return areMapsEqual(colorProfile1.getColors(), colorProfile2.getColors());
    }
}
