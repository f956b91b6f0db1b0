// Stand-in for the host's toolstrip list event: the action event of a chosen popup-list item.
package com.mathworks.toolstrip.components.popups;

import java.awt.event.ActionEvent;

public class ListActionEvent extends ActionEvent {
    private final transient ListItem fItem;

    public ListActionEvent(PopupList source, ListItem item) {
        super(source, ACTION_PERFORMED, item.getName());
        fItem = item;
    }

    public ListItem getListItem() {
        return fItem;
    }
}
