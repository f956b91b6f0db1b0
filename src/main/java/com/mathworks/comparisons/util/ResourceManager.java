package com.mathworks.comparisons.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reads the localized strings of the comparison tool. The default bundle is
 * {@link LocalConstants#RESOURCE_BUNDLE}; a key missing from a bundle throws
 * {@link java.util.MissingResourceException}.
 */
public final class ResourceManager {

    private ResourceManager() { }

    public static String getString(final String aKey) {
        return getString(getBundle(), aKey);
    }

    /**
     * Reads the pattern under the key and fills its {0}, {1}... places with the arguments.
     */
    public static String format(final String aKey, final Object... aArguments) {
        return MessageFormat.format(getString(aKey), aArguments);
    }

    /**
     * With no arguments the text is returned as stored; with arguments it is a
     * {@link MessageFormat} pattern.
     */
    public static String getString(final ResourceBundle aBundle, final String aKey, final Object... aArguments) {
        final String lText = aBundle.getString(aKey);
        return aArguments.length == 0 ? lText : MessageFormat.format(lText, aArguments);
    }

    private static ResourceBundle getBundle() {
        // ResourceBundle caches loaded bundles, so this lookup is cheap after the first call.
        return ResourceBundle.getBundle(LocalConstants.RESOURCE_BUNDLE);
    }
}
