// Stand-in for the host's HTML component wrapper: an HtmlComponent that hands every call to the one it wraps.
package com.mathworks.html;

import javax.swing.JComponent;

public class HtmlComponentWrapper<T extends HtmlComponent> implements HtmlComponent {
    private final T fWrapped;

    public HtmlComponentWrapper(T wrapped) {
        fWrapped = wrapped;
    }

    public T getWrappedComponent() {
        return fWrapped;
    }

    @Override
    public JComponent getComponent() {
        return fWrapped.getComponent();
    }

    @Override
    public void setCurrentLocation(String location) {
        fWrapped.setCurrentLocation(location);
    }

    @Override
    public String getCurrentLocation() {
        return fWrapped.getCurrentLocation();
    }

    @Override
    public void getSelectedText(HtmlDataListener<String> listener) {
        fWrapped.getSelectedText(listener);
    }

    @Override
    public boolean isInitialized() {
        return fWrapped.isInitialized();
    }

    @Override
    public HtmlActions getActions() {
        return fWrapped.getActions();
    }

    @Override
    public void addPageChangedListener(PageChangedListener listener) {
        fWrapped.addPageChangedListener(listener);
    }

    @Override
    public void removePageChangedListener(PageChangedListener listener) {
        fWrapped.removePageChangedListener(listener);
    }

    @Override
    public void dispose() {
        fWrapped.dispose();
    }

    @Override
    public void setHtmlText(String html) {
        fWrapped.setHtmlText(html);
    }

    @Override
    public void executeScript(String script) {
        fWrapped.executeScript(script);
    }

    @Override
    public void executeScript(String script, HtmlDataListener<String> listener) {
        fWrapped.executeScript(script, listener);
    }
}
