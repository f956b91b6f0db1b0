// Stand-in for the host functions that open a file in the host's editor: open, opentoline, uiopen (the file, then 1
// to open it directly, without the host's dialog), and comparisons.internal.text.openAndReplaceText (the file shown
// with the given text in place of its own). The editor is the editor services' stand-in.
package com.mathworks.mvm.exec;

import com.mathworks.matlab.api.editor.Editor;
import com.mathworks.mlservices.MLEditorServices;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public final class EditorFunctions {
    private EditorFunctions() {
    }

    /** Runs the function with its arguments (file, [text,] line, or file, 1); returns false if it is none of these. */
    public static boolean run(String function, Object[] arguments) throws Exception {
        final boolean replace = "comparisons.internal.text.openAndReplaceText".equals(function);
        final boolean uiopen = "uiopen".equals(function);
        if (!replace && !uiopen && !"open".equals(function) && !"opentoline".equals(function)) {
            return false;
        }
        final int line = replace ? 2 : 1;
        final Runnable open = () -> {
            final Editor editor = MLEditorServices.getEditorApplication().openEditor(new File(String.valueOf(arguments[0])));
            if (replace) {
                final Document document = editor.getDocument();
                try {
                    document.remove(0, document.getLength());
                    document.insertString(0, String.valueOf(arguments[1]), null);
                } catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (!uiopen && arguments.length > line && arguments[line] instanceof Number) {
                editor.goToLine(((Number) arguments[line]).intValue(), true);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            open.run();
        } else {
            SwingUtilities.invokeAndWait(open);
        }
        return true;
    }
}
