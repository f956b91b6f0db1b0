package com.mathworks.comparisons.serialization.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Basic access to resources stored for the project.
 * 
 */
public final class SerializationResources {

    /**
     * Loaded once when the class initializes; a missing bundle makes that initialization fail.
     */
    public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle
        .getBundle("com.mathworks.comparisons.serialization.resources.RES_Serialization_notranslation");

    /**
     * Private constructor supporting use as utility class
     */
    private SerializationResources() {}

    /**
     * Get the a resources string from the resource bundle with the given properties key.
     * 
     * @param propertiesKey Representation identifies string in a bundle
     * @param args Optional arguments or substitution
     * @return String read from the resources file.
     */
    public static String getString(final String propertiesKey, final Object... args) {
        // Text goes through MessageFormat, so {0}-style placeholders take args and single quotes
        // act as quoting. An unknown key throws MissingResourceException.
        return MessageFormat.format(
            RESOURCE_BUNDLE.getString(propertiesKey),
            args);
    }
}
