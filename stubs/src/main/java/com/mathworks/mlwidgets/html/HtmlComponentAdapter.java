// Stand-in for the host's renderer adapter: an HTML component around a given HTMLRenderer.
package com.mathworks.mlwidgets.html;

public class HtmlComponentAdapter extends MJHtmlPanel {
    public HtmlComponentAdapter(HTMLRenderer renderer) {
        super(renderer);
    }

    @Override
    HTMLRenderer getRenderer() {
        return super.getRenderer();
    }
}
