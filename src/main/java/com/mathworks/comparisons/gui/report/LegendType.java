/*
 * Maps each legend kind to a factory that builds its Swing component on demand. NONE gives an
 * empty zero-by-zero rigid area, and TWO_WAY gives a two-way color legend's component.
 */
package com.mathworks.comparisons.gui.report;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

import org.apache.commons.collections15.Factory;

/**
 * Type of the color legend displayed in the report.
 */
public enum LegendType {
    NONE(() -> {
        return Box.createRigidArea(new Dimension(0, 0));
    }),
    TWO_WAY(() -> {
        return ColorLegend.forTwoWay().getComponent();
    });

    private final Factory<Component> fComponentFactory;
    private LegendType(Factory<Component> componentFactory) {
        fComponentFactory = componentFactory;
    }

    /**
     * The factory runs on every call, so each call gets a newly built component.
     */
    public Component createLegendComponent() {
        return fComponentFactory.create();
    }
}
