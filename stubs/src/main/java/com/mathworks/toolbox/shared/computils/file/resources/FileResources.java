// Stand-in for the host's utility library: the file helpers' messages.
package com.mathworks.toolbox.shared.computils.file.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class FileResources {
    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("com.mathworks.toolbox.shared.computils.file.resources.RES_file");

    private FileResources() {
    }

    public static String getString(String key, Object... arguments) {
        final String text = BUNDLE.getString(key);
        return arguments.length == 0 ? text : MessageFormat.format(text, arguments);
    }
}
