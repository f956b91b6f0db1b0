// Stand-in for the host's key binding service: the desktop's key binding manager.
package com.mathworks.services.binding;

public final class MatlabKeyBindings {
    private static final KeyBindingManager MANAGER = new KeyBindingManager();

    private MatlabKeyBindings() {
    }

    public static KeyBindingManager getManager() {
        return MANAGER;
    }
}
