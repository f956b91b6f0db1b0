// Stand-in for the host's HTML action set: the standard actions of one HTML component, by id.
package com.mathworks.html;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

public class HtmlActions {
    private final Map<Object, Action> fBasicActions = new LinkedHashMap<>();

    public HtmlActions(Map<StandardHtmlActionId, Action> actions) {
        fBasicActions.putAll(actions);
    }

    /** Keys are StandardHtmlActionId values. */
    public Map<Object, Action> getBasicActions() {
        return fBasicActions;
    }
}
