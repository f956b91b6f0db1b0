/*
 * Static helpers for comparison report views: finding the enclosing report of a component,
 * building borders whose widths pass through ResolutionUtils.scaleSize, shared colors, flattening
 * text onto one line, and turning a comparison side into a lowercase ID. The newline helpers use a
 * separator set computed once from the line.separator system property when the class loads.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.util.ResolutionUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class GUIUtil {
    private GUIUtil() {
    }

    public static ComparisonReport getOwningComparisonReport(final Component component) {
        // The search starts at the parent, so a component that is itself a report is not returned;
        // if no ancestor is a report, the loop ends at null and null is returned.
        Container parent = component.getParent();
        while (parent != null && !(parent instanceof ComparisonReport)) {
            parent = parent.getParent();
        }
        return (ComparisonReport) parent;
    }
    
    public static final int BORDER_PADDING = 5;

    public static final Color UI_BACKGROUND = new Color(249, 249, 249);
    public static final Color SELECTION_BORDER = new Color(0, 153, 255);
    public static final Color LIGHT_GRID_LINE = new Color(222, 222, 222);
    public static final Color DARK_GRID_LINE = new Color(150, 150, 185);
    
    public static Border createScaledEmptyBorder(final int top, final int left, final int bottom, final int right) {
        return BorderFactory.createEmptyBorder(ResolutionUtils.scaleSize(top), 
                                               ResolutionUtils.scaleSize(left), 
                                               ResolutionUtils.scaleSize(bottom), 
                                               ResolutionUtils.scaleSize(right));
    }
    
    public static Border createScaledMatteBorder(final int top, final int left, final int bottom, final int right, final Color color) {
        return BorderFactory.createMatteBorder(ResolutionUtils.scaleSize(top),
                                               ResolutionUtils.scaleSize(left),
                                               ResolutionUtils.scaleSize(bottom),
                                               ResolutionUtils.scaleSize(right),
                                               color);
    }
    
    public static Border getBorderForPadding() {
        // Gives a white matte edge of BORDER_PADDING on each side, scaled the same way as the
        // helpers above.
        return GUIUtil.createScaledMatteBorder(GUIUtil.BORDER_PADDING,
                                                GUIUtil.BORDER_PADDING,
                                                GUIUtil.BORDER_PADDING,
                                                GUIUtil.BORDER_PADDING,
                                                Color.WHITE);
    }
    
    private static final Collection<String> NEW_LINE_SEPARATORS = getNewLineSeparators();
    
    public static String replaceNewlineCharactersWithSpaces(final String text) {
        return replaceNewlineCharactersWith(text, " ");
    }
    
    /**
     * A null input returns null. Each separator character is replaced on its own, so with a
     * line.separator of carriage return plus line feed, "a\r\nb" becomes "a  b" with two spaces.
     * With only a line feed, a carriage return is left as it is.
     */
    public static String replaceNewlineCharactersWith(String text, final String replacementString) { 
        if (text == null) {
            return null;
        }
        for (String newLineSeparator : NEW_LINE_SEPARATORS) {
            // replaceAll reads the separator as a regular expression and the replacement as a
            // replacement pattern, so a replacement containing $ or a backslash is interpreted
            // rather than inserted literally.
            text = text.replaceAll(newLineSeparator, replacementString);
        }
        return text;
    }
    
    private static Collection<String> getNewLineSeparators() {
        // One entry per character of the platform separator, so a two-character separator gives
        // two entries.
        char[] systemDependentLineSeparator = System.getProperty("line.separator").toCharArray();
        Collection<String> newLineSeparators = new ArrayList<>(systemDependentLineSeparator.length);
        for (char ch : systemDependentLineSeparator) {
            newLineSeparators.add(Character.toString(ch));
        }
        return Collections.unmodifiableCollection(newLineSeparators);
    }
    
    public static String getComponentIDForSide(final ComparisonSide side) {
        // A fixed English locale keeps the lowercase ID the same whatever the default locale, for
        // example under Turkish casing rules for the letter I.
        return side.getID().toLowerCase(Locale.ENGLISH);
    }
}
