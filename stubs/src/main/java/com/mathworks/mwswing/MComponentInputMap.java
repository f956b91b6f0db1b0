// Stand-in for the host's component input map: a ComponentInputMap for bindings active in the component's window.
package com.mathworks.mwswing;

import javax.swing.ComponentInputMap;
import javax.swing.JComponent;

public class MComponentInputMap extends ComponentInputMap {
    public MComponentInputMap(JComponent component) {
        super(component);
    }
}
