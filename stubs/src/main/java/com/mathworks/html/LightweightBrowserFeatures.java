// Stand-in for the host's lightweight-browser feature list.
package com.mathworks.html;

public final class LightweightBrowserFeatures {
    public enum LightweightBrowserFeaturesEnum {
        NATIVE_FIND
    }

    private LightweightBrowserFeatures() {
    }
}
