// Stand-in for the host's context-menu target: what the page had selected where the menu was asked for.
package com.mathworks.html;

public class ContextMenuTargetData {
    private final String fSelectedText;

    public ContextMenuTargetData(String selectedText) {
        fSelectedText = selectedText;
    }

    public String getSelectedText() {
        return fSelectedText;
    }
}
