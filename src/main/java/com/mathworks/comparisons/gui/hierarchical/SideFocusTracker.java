package com.mathworks.comparisons.gui.hierarchical;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.mathworks.comparisons.difference.ComparisonSide;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;

/**
 * Keeps track of which comparison side {@link Component} has focus. Remembers the
 * last {@link ComparisonSide} that had focus.
 */
public class SideFocusTracker {
    /**
     * Each side maps to one root and each root to one side. Putting a root already held by another
     * side makes Guava's BiMap throw IllegalArgumentException, and re-adding a side replaces its
     * root.
     */
    private final BiMap<ComparisonSide, Component> fSideComponentRootMap = HashBiMap.create(4);
    private ComparisonSide fCurrentSide;

    public SideFocusTracker(ComparisonSide initial) {
        fCurrentSide = initial;
    }

    /**
     * Adds a root {@link Component} for tracking what is in focus for a {@link ComparisonSide}.
     *
     * @param side a {@link ComparisonSide}
     * @param root a {@link Component} which is the focus cycle root for the same {@link ComparisonSide}
     */
    public void addComponentSideRoot(ComparisonSide side, JComponent root) {
        fSideComponentRootMap.put(side, root);
    }

    /**
     * @return the {@link ComparisonSide} that last had focus
     */
    public ComparisonSide getCurrentSide() {
        // When no registered root holds focus, the remembered side is kept. So the constructor's
        // initial side is returned until a side root first gets focus.
        final ComparisonSide currentSide = getSideWithFocus();
        if(currentSide != null) {
            fCurrentSide = currentSide;
        }
        return fCurrentSide;
    }

    private ComparisonSide getSideWithFocus() {
        final Component focussed = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if(focussed == null) {
            return null;
        }
        // The walk starts at the focus owner's parent, so a registered root that itself owns focus
        // is not matched.
        Container parent = focussed.getParent();
        //get the panel for the actual side
        while(parent != null && !parent.isFocusCycleRoot()) {
            if(fSideComponentRootMap.values().contains(parent)) {
                return fSideComponentRootMap.inverse().get(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }
}
