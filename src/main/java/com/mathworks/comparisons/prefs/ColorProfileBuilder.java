package com.mathworks.comparisons.prefs;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The parts of a colour profile: name, colours, original colours and ID. The colour maps are
 * copied, so the profile built from them shares no map with the caller or with another profile.
 */
public class ColorProfileBuilder {

    private final String fProfileName;
    private final Map<String, Color> fColors;
    private final Map<String, Color> fOriginalColors;
    private final String fID;

    /**
     * For a new profile: it gets a new random ID.
     */
    public ColorProfileBuilder(String profileName, Map<String, Color> colors, Map<String, Color> originalColors) {
        this(profileName, colors, originalColors, UUID.randomUUID().toString());
    }

    public ColorProfileBuilder(String profileName, Map<String, Color> colors, Map<String, Color> originalColors, String id) {
        fProfileName = profileName;
        fColors = new HashMap<>(colors);
        fOriginalColors = new HashMap<>(originalColors);
        fID = id;
    }

    public String getProfileName() {
        return fProfileName;
    }

    /**
     * A new copy on each call.
     */
    public Map<String, Color> getColors() {
        return new HashMap<>(fColors);
    }

    public Map<String, Color> getOriginalColors() {
        return new HashMap<>(fOriginalColors);
    }

    public String getID() {
        return fID;
    }
}
