// Stand-in for the host's desktop view tools: a tool set that undocks the selected docked client or moves to the next one.
package com.mathworks.widgets.desk;

import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The tool set is named "default_view_toolset"; its tools are "undock" and "next_document". */
public class DefaultViewTabFactory {
    public static final String TOOL_SET_NAME = "default_view_toolset";

    private final Desktop fDesktop;

    DefaultViewTabFactory(Desktop desktop) {
        fDesktop = desktop;
    }

    /** The tools act on the docked client selected in the main frame, if it belongs to the group. */
    public TSToolSet createToolSet(final String groupName) {
        TSToolSet toolSet = new TSToolSet(new TSToolSetContents(TOOL_SET_NAME));
        toolSet.configureAndAdd("undock", new AbstractAction("Undock") {
            @Override
            public void actionPerformed(ActionEvent e) {
                Component client = fDesktop.selectedDockedClient(groupName);
                if (client != null) {
                    fDesktop.setClientDocked(client, false);
                }
            }
        });
        toolSet.configureAndAdd("next_document", new AbstractAction("Next Document") {
            @Override
            public void actionPerformed(ActionEvent e) {
                fDesktop.selectNextDocked();
            }
        });
        return toolSet;
    }
}
