// Stand-in for the host's context-targeting registry: records the tool name an action stands for.
package com.mathworks.toolstrip.factory;

import javax.swing.Action;

public final class ContextTargetingManager {
    public static final String TOOL_NAME_KEY = "ContextTargetingManager.ToolName";

    private ContextTargetingManager() {
    }

    public static void setToolName(Action action, String toolName) {
        action.putValue(TOOL_NAME_KEY, toolName);
    }
}
