package com.mathworks.comparisons.prefs;

import java.awt.Color;
import java.util.Map;

/**
 * A colour profile the user can edit. It keeps the colours it was saved with (the original
 * colours), so edits can be seen and undone.
 */
public interface MutableColorProfile extends ColorProfile {

    void setColor(String colorName, Color color);

    /**
     * A copy of the original colours by name.
     */
    Map<String, Color> getOriginalColors();

    void restoreToOriginalState();

    /**
     * Whether any colour differs from its original.
     */
    boolean isModified();
}
