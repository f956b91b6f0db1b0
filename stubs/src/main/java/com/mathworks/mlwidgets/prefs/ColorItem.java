// Stand-in for the host's colour preference row: the row's label component and its colour picker.
package com.mathworks.mlwidgets.prefs;

import com.mathworks.widgets.color.ColorPicker;

import javax.swing.JComponent;

public class ColorItem<T extends JComponent> {
    private final T fLabel;
    private final ColorPicker fPicker;

    public ColorItem(T label, ColorPicker picker) {
        fLabel = label;
        fPicker = picker;
    }

    public T getLabel() {
        return fLabel;
    }

    public ColorPicker getColorPicker() {
        return fPicker;
    }
}
