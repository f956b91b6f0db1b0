// Stand-in for the host's HTML action keys: the standard actions of an HTML component.
package com.mathworks.html;

public enum StandardHtmlActionId {
    SAVE_AS, FIND, PRINT, COPY, VIEW_SOURCE, RELOAD
}
