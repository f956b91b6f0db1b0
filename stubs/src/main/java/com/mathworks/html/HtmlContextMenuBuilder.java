// Stand-in for the host's context-menu builder: makes the popup menu an HTML component shows.
package com.mathworks.html;

import javax.swing.JPopupMenu;

public interface HtmlContextMenuBuilder {
    JPopupMenu buildContextMenu(HtmlActions actions, ContextMenuTargetData target);
}
