/*
 * Creates the Compare and Merge light buttons, each with its localized label and tooltip and the
 * caller's action listener. Both are built by the same ButtonBuilder, so they differ only in text
 * and listener.
 */
package com.mathworks.comparisons.gui;

import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.widgets.ComponentBuilder;
import com.mathworks.widgets.LightButton;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class CustomComparisonButtonFactory {

    /**
     * Nested holder classes load their strings from ResourceManager on first use, not when the
     * factory class loads.
     */
    private static class CompareButtonData {

        public static final String DISPLAY_STRING = ResourceManager.getString("compare.button.label");
        public static final String TOOLTIP_TEXT = ResourceManager.getString("compare.button.tooltip");
    }

    private static class MergeButtonData {

        public static final String DISPLAY_STRING = ResourceManager.getString("merge.button.label");
        public static final String TOOLTIP_TEXT = ResourceManager.getString("merge.button.tooltip");
    }

    public static JButton createCompareButton(ActionListener actionListener) {
        return new ButtonBuilder(CompareButtonData.DISPLAY_STRING, CompareButtonData.TOOLTIP_TEXT, actionListener).getComponent();
    }

    public static JButton createMergeButton(ActionListener actionListener) {
        return new ButtonBuilder(MergeButtonData.DISPLAY_STRING, MergeButtonData.TOOLTIP_TEXT, actionListener).getComponent();
    }

    private CustomComparisonButtonFactory() {
    }

    private static class ButtonBuilder implements ComponentBuilder {

        private static final String NAME = "compareButton";
        /**
         * Each builder makes its own button, so every call returns a distinct button.
         */
        private final JButton fCompareButton = new LightButton();

        private ButtonBuilder(String displayString, String tooltipText, ActionListener listener) {
            fCompareButton.setText(displayString);
            fCompareButton.setToolTipText(tooltipText);
            // Both kinds of button get this same name, so the name alone does not tell them apart.
            fCompareButton.setName(NAME);
            fCompareButton.addActionListener(listener);
            // Non-opaque, so the parent's background shows through.
            fCompareButton.setOpaque(false);
        }

        @Override
        public JButton getComponent() {
            return fCompareButton;
        }
    }
}
