// Stand-in for the host's utility library: a component with resources to release.
package com.mathworks.toolbox.shared.computils.widgets;

import com.mathworks.util.Disposable;

import javax.swing.JComponent;

public interface DisposableComponent extends Disposable {
    JComponent getComponent();
}
