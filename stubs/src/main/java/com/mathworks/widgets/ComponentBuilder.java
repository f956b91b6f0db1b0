// Stand-in for the host's component builder contract: an object that makes or holds one Swing component.
package com.mathworks.widgets;

import javax.swing.JComponent;

public interface ComponentBuilder {
    JComponent getComponent();
}
