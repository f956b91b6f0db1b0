/*
 * Reads the dialogs' localized strings from one resource bundle, which is loaded when the class
 * initializes. The format method fills MessageFormat placeholders such as {0} with its arguments.
 */
package com.mathworks.comparisons.gui.dialogs.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Strings of the comparison dialogs.
 */
public class DialogResources {

    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("com.mathworks.comparisons.gui.dialogs.resources.RES_Dialogs");

    private DialogResources() {
    }

    public static String getString(final String key) {
        // ResourceBundle.getString throws MissingResourceException for an unknown key.
        return BUNDLE.getString(key);
    }

    public static String format(final String key, final Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
