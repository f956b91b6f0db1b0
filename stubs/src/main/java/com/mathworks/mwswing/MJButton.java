// Stand-in for the host's button: a plain JButton.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJButton extends JButton {
    public MJButton() {
    }

    public MJButton(String text) {
        super(text);
    }

    /** The button takes the name the action gives its components, if any. */
    public MJButton(Action action) {
        super(action);
        Object name = action.getValue(MJAbstractAction.COMPONENT_NAME);
        if (name != null) {
            setName(name.toString());
        }
    }

    public MJButton(Icon icon) {
        super(icon);
    }
}
