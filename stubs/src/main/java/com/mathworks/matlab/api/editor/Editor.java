// Stand-in for the host's editor: one open file.
package com.mathworks.matlab.api.editor;

import javax.swing.text.Document;

public interface Editor {
    Document getDocument();

    /** Moves the caret to the start of the line (1-based), selecting the line when asked. */
    void goToLine(int line, boolean select);
}
