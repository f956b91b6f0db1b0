// Stand-in for the JIDE grid's expandable node: something with children that can be expanded or collapsed.
package com.jidesoft.grid;

import java.util.List;

public interface Expandable {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    boolean isExpandable();

    boolean hasChildren();

    int getChildrenCount();

    List<?> getChildren();
}
