package com.mathworks.comparisons.gui.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Strings of the comparison windows and their merge tools.
 */
public class ThreeWayResources {

    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("com.mathworks.comparisons.gui.resources.RES_ThreeWay");

    private ThreeWayResources() {
    }

    /**
     * @return the string of the key, with the arguments, if any, put in its {0}, {1}... places
     */
    public static String getString(final String key, final Object... args) {
        return args.length == 0 ? BUNDLE.getString(key) : MessageFormat.format(BUNDLE.getString(key), args);
    }
}
