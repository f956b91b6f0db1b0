package com.mathworks.comparisons.gui.hierarchical;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.mathworks.comparisons.difference.ComparisonSide;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;

/**
 * Determines which side of the UI currently has focus. If none have focus, returns null.
 */
public class SideFocusTracker
{
    /**
     * A bidirectional map, so each side has one root and each root one side. As a Guava BiMap, it
     * rejects putting a component already bound to a different side.
     */
    private final BiMap<ComparisonSide, Component> fSideComponentRootMap = HashBiMap.create(4);

    public void addComponentSideRoot(ComparisonSide side, JComponent focusCycleRoot)
    {
        fSideComponentRootMap.put(side, focusCycleRoot);
    }

    /**
     * @return {@code null} if no side has focus
     */
    public ComparisonSide getSideWithFocus()
    {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // If no component has focus, return null.
        if (focusOwner == null)
        {
            return null;
        }
        // Walk up the parents of the focus owner until a focus cycle root is reached, returning the side of the
        // first registered component found on the way.
        Container next = focusOwner.getParent();
        // The search starts at the focus owner's parent, so the owner itself is never matched. It
        // stops at the first focus cycle root ancestor, which is not checked itself.
        while (next != null && !next.isFocusCycleRoot())
        {
            Component component = next;
            if (fSideComponentRootMap.values().contains(component))
            {
                // The inverse view turns the matched component back into its side.
                return fSideComponentRootMap.inverse().get(component);
            }
            next = next.getParent();
        }

        return null;
    }
}
