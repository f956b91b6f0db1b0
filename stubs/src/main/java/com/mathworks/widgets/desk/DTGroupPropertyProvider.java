// Stand-in for the host's desktop group description: the name and title of a group of clients.
package com.mathworks.widgets.desk;

public interface DTGroupPropertyProvider {
    String getGroupName();

    String getGroupTitle();
}
