// Stand-in for the host's utility library: builds a ProgressTaskDefinition.
package com.mathworks.toolbox.shared.computils.progress;

public class DefinitionBuilder {
    private final String fDescription;
    private boolean fBackground;
    private boolean fIndefinite;
    private boolean fReported = true;

    public DefinitionBuilder(String description) {
        fDescription = description;
    }

    public DefinitionBuilder setBackground(boolean background) {
        fBackground = background;
        return this;
    }

    public DefinitionBuilder setIndefinite(boolean indefinite) {
        fIndefinite = indefinite;
        return this;
    }

    public DefinitionBuilder setReported(boolean reported) {
        fReported = reported;
        return this;
    }

    public ProgressTaskDefinition create() {
        return new ProgressTaskDefinition(fDescription, fBackground, fIndefinite, fReported);
    }
}
