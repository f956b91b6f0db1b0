/*
 * Decodes the find dialog's option bit mask into three flags, each getter testing one FindEvent
 * bit, so options holding MATCH_CASE and WRAP_AROUND give true, false, true.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.widgets.find.FindEvent;

/**
 * Reads the option bits of a find dialog's {@link FindEvent}.
 */
public class FindDialogOptionsInterpreter {
    private final int fOptions;

    public FindDialogOptionsInterpreter(int options) {
        fOptions = options;
    }

    public boolean getMatchCase() {
        return (fOptions & FindEvent.MATCH_CASE) != 0;
    }

    public boolean getWholeWord() {
        return (fOptions & FindEvent.WHOLE_WORD) != 0;
    }

    public boolean getWrapAround() {
        return (fOptions & FindEvent.WRAP_AROUND) != 0;
    }
}
