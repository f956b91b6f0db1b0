package com.mathworks.comparisons.gui.hierarchical.resources;

import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.util.EmptyIcon;

import java.awt.Image;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Strings and icons of the hierarchical comparison window.
 */
public class GUIResources {

    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("com.mathworks.comparisons.gui.hierarchical.resources.RES_GUI");

    private GUIResources() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }

    /**
     * The icon named by an SVG file under the resource path, at the base size scaled for the
     * screen. SVG is not read here: the PNG of the same name is used, and without one a blank
     * icon of that size.
     */
    public static Icon getResourceSVGIcon(String name, String resourcePath, int baseSize) {
        int size = ResolutionUtils.scaleSize(baseSize);
        URL url = GUIResources.class.getClassLoader().getResource(resourcePath + name.replaceFirst("\\.svg$", ".png"));
        if (url == null) {
            return new EmptyIcon(size, size);
        }
        Image image = new ImageIcon(url).getImage();
        return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }
}
