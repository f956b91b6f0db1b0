package com.mathworks.comparisons.gui.components;

/**
 * This interface allows adding maximize and minimize functionality from the compare tool's UI.
 */
public interface Maximizable {
    void toggle();
    
    void minimize();

    void maximize();

    boolean isMaximized();

    void addListener(MaximizableListener listener);

    void removeListener(MaximizableListener listener);

    /**
     * MaximizeController calls these on every minimize or maximize call, even when the state is
     * already set.
     */
    public interface MaximizableListener {
        void minimized();

        void maximized();
    }
}
