// Stand-in for the host's desktop services: the host's main desktop, one per JVM.
package com.mathworks.mlservices;

import com.mathworks.widgets.desk.Desktop;

import java.awt.Window;

public final class MatlabDesktopServices extends Desktop {
    private static final MatlabDesktopServices DESKTOP = new MatlabDesktopServices();

    private MatlabDesktopServices() {
    }

    public static MatlabDesktopServices getDesktop() {
        return DESKTOP;
    }

    /** Quits the host application: every window of this JVM is closed. */
    public void attemptClose() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }
}
