/*
 * Marks Swing components with a client property under a fixed key, and tests for that mark; any
 * non-null value stored under the key counts as tagged.
 */
package com.mathworks.comparisons.gui.report;

import javax.swing.JComponent;

/**
 * HTML component tag stored as a client property on components.
 */
public class HTMLComponentTag {

    private HTMLComponentTag() {
    }

    public static boolean isAppiledTo(JComponent component) {
        return component.getClientProperty(COMPARISONS_HTML_COMPONENT_TAG) != null;
    }

    public static void applyTo(JComponent component) {
        component.putClientProperty(COMPARISONS_HTML_COMPONENT_TAG, true);
    }

    public static String COMPARISONS_HTML_COMPONENT_TAG = "comparisons_html_component_tag";
}
