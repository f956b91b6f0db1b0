// Stand-in for the host's HTML renderer: a read-only JEditorPane that loads pages and passes clicked links to request handlers.
package com.mathworks.mlwidgets.html;

import com.mathworks.html.BrowserRequest;
import com.mathworks.html.RequestHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/** Scripts in pages are not run. Each finished load fires the LOCATION_PROPERTY property change. */
public class HTMLRenderer extends JEditorPane {
    public static final String LOCATION_PROPERTY = "HTMLRenderer.location";

    private final List<RequestHandler> fHandlers = new CopyOnWriteArrayList<>();
    private String fLocation;

    public HTMLRenderer() {
        setEditable(false);
        setContentType("text/html");
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                openLink(e.getURL() != null ? e.getURL().toString() : e.getDescription());
            }
        });
    }

    public void addRequestHandler(RequestHandler handler) {
        fHandlers.add(handler);
    }

    /** The URL of the shown page, or null. */
    public String getPageLocation() {
        return fLocation;
    }

    /** Reads the page (UTF-8) and shows it; call on the event dispatch thread. */
    public void load(String location) throws IOException {
        URL url = new URL(location);
        HTMLEditorKit kit = (HTMLEditorKit) getEditorKit();
        HTMLDocument document = (HTMLDocument) kit.createDefaultDocument();
        document.setBase(url);
        document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            kit.read(reader, document, 0);
        } catch (javax.swing.text.BadLocationException e) {
            throw new IOException(e);
        }
        setDocument(document);
        fLocation = location;
        // A null old value makes every load fire, also a reload of the same page.
        firePropertyChange(LOCATION_PROPERTY, null, location);
    }

    /** Sets the page text directly; the location is then unknown. */
    @Override
    public void setText(String html) {
        super.setText(html);
        fLocation = null;
    }

    private void openLink(String url) {
        if (url.startsWith(MatlabCommandLink.PREFIX)) {
            // The host's engine runs the link's command, off the event dispatch thread.
            new Thread(() -> {
                try {
                    MatlabCommandLink.run(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            return;
        }
        BrowserRequest request = new BrowserRequest(url);
        for (RequestHandler handler : fHandlers) {
            if (handler.handleRequest(request)) {
                return;
            }
        }
        try {
            load(url);
        } catch (IOException e) {
            getToolkit().beep();
        }
    }
}
