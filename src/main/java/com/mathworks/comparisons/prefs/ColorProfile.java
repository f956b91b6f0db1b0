package com.mathworks.comparisons.prefs;

import java.awt.Color;
import java.util.Map;

/**
 * A named set of report colours, each under a colour name such as "LeftDifferenceColor".
 */
public interface ColorProfile {

    /**
     * Unique and fixed for the life of the profile; the name may be shared.
     */
    String getID();

    String getName();

    /**
     * @return the colour under the name, or null if the profile has none
     */
    Color getColor(String colorName);

    /**
     * A copy of all the colours by name.
     */
    Map<String, Color> getColors();
}
