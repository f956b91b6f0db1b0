// Stand-in for the host's editor application: opens files in editors.
package com.mathworks.matlab.api.editor;

import java.io.File;

public interface EditorApplication {
    Editor openEditor(File file);
}
