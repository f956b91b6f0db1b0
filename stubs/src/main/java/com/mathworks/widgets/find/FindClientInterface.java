// Stand-in for the host's find client: the searchable view a find dialog works on.
package com.mathworks.widgets.find;

import java.awt.Component;

public interface FindClientInterface {
    /** Tells the attached dialogs that the client is going away. */
    void closing();

    void addFindParentListener(FindParentListener listener);

    void removeFindParentListener(FindParentListener listener);

    void findForward(FindEvent event);

    void findBack(FindEvent event);

    void replace(FindEvent event);

    void replaceAll(FindEvent event);

    void bringForward();

    /** The component the find was started from. */
    Component getInvoker();
}
