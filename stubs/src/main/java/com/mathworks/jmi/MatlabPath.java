// Stand-in for the host's engine interface: the current folder, here the JVM's working folder.
package com.mathworks.jmi;

import java.io.File;

public final class MatlabPath {
    private MatlabPath() {
    }

    public static File getCurrentDirectory() {
        return new File(System.getProperty("user.dir"));
    }
}
