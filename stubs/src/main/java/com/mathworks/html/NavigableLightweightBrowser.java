// Stand-in for the host's navigable browser: a lightweight browser together with the features it offers.
package com.mathworks.html;

import java.util.EnumSet;
import java.util.Set;

import javax.swing.JComponent;

public class NavigableLightweightBrowser implements LightweightBrowser {
    private final LightweightBrowser fBrowser;
    private final Set<LightweightBrowserFeatures.LightweightBrowserFeaturesEnum> fFeatures;

    public NavigableLightweightBrowser(LightweightBrowser browser,
                                       EnumSet<LightweightBrowserFeatures.LightweightBrowserFeaturesEnum> features) {
        fBrowser = browser;
        fFeatures = EnumSet.copyOf(features);
    }

    public boolean hasFeature(LightweightBrowserFeatures.LightweightBrowserFeaturesEnum feature) {
        return fFeatures.contains(feature);
    }

    @Override
    public JComponent getComponent() {
        return fBrowser.getComponent();
    }

    @Override
    public void load(String url) {
        fBrowser.load(url);
    }

    @Override
    public void executeScript(String script) {
        fBrowser.executeScript(script);
    }

    @Override
    public void dispose() {
        fBrowser.dispose();
    }
}
