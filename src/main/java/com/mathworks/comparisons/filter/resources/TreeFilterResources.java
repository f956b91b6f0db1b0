/*
 * Loads the filter UI's icons and localized strings from the classpath package of this class. All
 * eight icons are created once, when the class is first initialized.
 */
package com.mathworks.comparisons.filter.resources;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TreeFilterResources
{
    /**
     * Icons are fetched eagerly while the class initializes, so a missing image makes getIcon
     * throw and the class fails to initialize (ExceptionInInitializerError).
     */
    public static final Icon SHOW_ICON_SMALL = getIcon("show16.png");
    public static final Icon SHOW_ICON_LARGE = getIcon("show24.png");
    public static final Icon HIDE_ICON_SMALL = getIcon("hide16.png");
    public static final Icon HIDE_ICON_LARGE = getIcon("hide24.png");
    public static final Icon BUILT_IN_FILTER_ICON_SMALL = getIcon("builtIn16.png");
    public static final Icon USER_FILTER_ICON_SMALL = getIcon("userFilter16.png");
    public static final Icon PLUS_ICON = getIcon("plus.gif");
    public static final Icon MINUS_ICON = getIcon("minus.gif");

    private static final ResourceBundle RESOURCE_BUNDLE
            = ResourceBundle.getBundle("com.mathworks.comparisons.filter.resources.RES_Filters");

    /**
     * Looks up the pattern for the key and fills its placeholders; for example, a pattern "Found
     * {0} items" with argument 3 gives "Found 3 items".
     */
    public static String getString(String key, Object... arguments)
    {
        return MessageFormat.format(RESOURCE_BUNDLE.getString(key), arguments);
    }

    public static ImageIcon getIcon(String fileName)
    {
        // The name is resolved relative to this package and loaded through the class loader, so it
        // must match the resource path exactly.
        final URL resource = TreeFilterResources.class.getClassLoader().getResource(
                "com/mathworks/comparisons/filter/resources/" + fileName);
        if (resource == null)
        {
            throw new IllegalStateException("Resource not found");
        }
        return new ImageIcon(resource);
    }
}
