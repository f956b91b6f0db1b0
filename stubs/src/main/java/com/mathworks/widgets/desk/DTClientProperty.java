// Stand-in for the host's desktop client property keys (client properties read by the desktop).
package com.mathworks.widgets.desk;

public final class DTClientProperty {
    /** Boolean.TRUE: the desktop does not bring the client back when it restores its layout. */
    public static final String DONT_REOPEN = "DTClientProperty.DontReopen";

    private DTClientProperty() {
    }
}
