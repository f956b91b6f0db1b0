// Stand-in for the host's utility: scales pixel sizes for the screen's resolution (96 dpi = 1).
package com.mathworks.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public final class ResolutionUtils {
    private static final double SCALE = computeScale();

    private ResolutionUtils() {
    }

    private static double computeScale() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1;
        }
        return Math.max(1, Toolkit.getDefaultToolkit().getScreenResolution() / 96.0);
    }

    public static int scaleSize(int size) {
        return (int) Math.round(size * SCALE);
    }
}
