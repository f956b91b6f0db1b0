// Stand-in for the host's overlay manager: keeps, per component of a popup, whether one choice may leave the popup open.
package com.mathworks.desktop.overlay;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

public class OverlayManager {
    private final Map<Component, Boolean> fMultiSelect = new WeakHashMap<>();

    public void setAllowMultiSelect(Component component, boolean allow) {
        fMultiSelect.put(component, allow);
    }

    public boolean isAllowMultiSelect(Component component) {
        return Boolean.TRUE.equals(fMultiSelect.get(component));
    }
}
