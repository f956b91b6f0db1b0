// Stand-in for the host's utility library: what a progress task is (its text and how it is shown).
package com.mathworks.toolbox.shared.computils.progress;

public final class ProgressTaskDefinition {
    private final String fDescription;
    private final boolean fBackground;
    private final boolean fIndefinite;
    private final boolean fReported;

    ProgressTaskDefinition(String description, boolean background, boolean indefinite, boolean reported) {
        fDescription = description;
        fBackground = background;
        fIndefinite = indefinite;
        fReported = reported;
    }

    public String getDescription() {
        return fDescription;
    }

    /** A background task does not stop the user working with the component. */
    public boolean isBackground() {
        return fBackground;
    }

    /** An indefinite task shows activity rather than a fraction done. */
    public boolean isIndefinite() {
        return fIndefinite;
    }

    /** A reported task is shown to the user. */
    public boolean isReported() {
        return fReported;
    }
}
