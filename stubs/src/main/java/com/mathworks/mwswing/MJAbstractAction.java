// Stand-in for the host's action base: an AbstractAction that can name the components made from it.
package com.mathworks.mwswing;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class MJAbstractAction extends AbstractAction {
    /** Action value holding the name given to buttons made from the action. */
    public static final String COMPONENT_NAME = "ComponentName";

    public MJAbstractAction() {
    }

    public MJAbstractAction(String name) {
        super(name);
    }

    public MJAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    public void setComponentName(String name) {
        putValue(COMPONENT_NAME, name);
    }
}
