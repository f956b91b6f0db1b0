// Stand-in for the host's find request: the text to find and the find dialog's options.
package com.mathworks.widgets.find;

import java.util.EventObject;

public class FindEvent extends EventObject {
    /** Option bits. */
    public static final int MATCH_CASE = 1;
    public static final int WHOLE_WORD = 2;
    public static final int WRAP_AROUND = 4;

    private final String fFindString;
    private final int fOptions;

    public FindEvent(Object source, String findString, int options) {
        super(source);
        fFindString = findString;
        fOptions = options;
    }

    public String getFindString() {
        return fFindString;
    }

    /** A combination of MATCH_CASE, WHOLE_WORD and WRAP_AROUND. */
    public int getOptions() {
        return fOptions;
    }
}
