// Stand-in for the host's HTML panel: an HTMLRenderer in a scroll pane, used as HTML component and as lightweight browser.
package com.mathworks.mlwidgets.html;

import com.mathworks.filechooser.FileChooser;
import com.mathworks.html.ContextMenuTargetData;
import com.mathworks.html.FindPanelGuiHolder;
import com.mathworks.html.HtmlActions;
import com.mathworks.html.HtmlComponent;
import com.mathworks.html.HtmlContextMenuBuilder;
import com.mathworks.html.HtmlDataListener;
import com.mathworks.html.LightweightBrowser;
import com.mathworks.html.LightweightBrowserFeatures.LightweightBrowserFeaturesEnum;
import com.mathworks.html.NavigableLightweightBrowser;
import com.mathworks.html.PageChangedEvent;
import com.mathworks.html.PageChangedListener;
import com.mathworks.html.RequestHandler;
import com.mathworks.html.StandardHtmlActionId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Scripts are not run: an executed script completes at once with an empty result. A page loaded through
 * {@link #load} whose URL carries "reportID=N" gets a {@link PageScriptBridge} standing in for its script side.
 */
public class MJHtmlPanel extends JPanel implements HtmlComponent, LightweightBrowser, FindPanelGuiHolder {
    private final HTMLRenderer fRenderer;
    private final List<PageChangedListener> fListeners = new CopyOnWriteArrayList<>();
    private final HtmlActions fActions;
    private HtmlContextMenuBuilder fMenuBuilder;
    private Component fMessageBar;
    private PageScriptBridge fBridge;
    private volatile boolean fInitialized;

    public MJHtmlPanel() {
        this(new HTMLRenderer());
    }

    protected MJHtmlPanel(HTMLRenderer renderer) {
        super(new BorderLayout());
        fRenderer = renderer;
        add(new JScrollPane(renderer), BorderLayout.CENTER);
        renderer.addPropertyChangeListener(HTMLRenderer.LOCATION_PROPERTY, e -> firePageChanged((String) e.getNewValue()));
        renderer.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }
        });
        Map<StandardHtmlActionId, Action> actions = new EnumMap<>(StandardHtmlActionId.class);
        actions.put(StandardHtmlActionId.COPY, action("Copy", renderer::copy));
        actions.put(StandardHtmlActionId.PRINT, action("Print", this::printPage));
        actions.put(StandardHtmlActionId.RELOAD, action("Reload", () -> {
            if (getCurrentLocation() != null) {
                setCurrentLocation(getCurrentLocation());
            }
        }));
        actions.put(StandardHtmlActionId.SAVE_AS, action("Save As...", this::saveAs));
        actions.put(StandardHtmlActionId.VIEW_SOURCE, action("View Source", () -> {
            JTextArea source = new JTextArea(getHtmlText(), 30, 80);
            source.setEditable(false);
            JOptionPane.showMessageDialog(this, new JScrollPane(source), "Source", JOptionPane.PLAIN_MESSAGE);
        }));
        actions.put(StandardHtmlActionId.FIND, NavigableLightweightBrowserBasicHtmlActions.getFindAction(
                NavigableLightweightBrowserFindPanelHandler.getFindPanelHandler(
                        new NavigableLightweightBrowser(this, EnumSet.of(LightweightBrowserFeaturesEnum.NATIVE_FIND)), this)));
        fActions = new HtmlActions(actions);
    }

    HTMLRenderer getRenderer() {
        return fRenderer;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /** Shows the page at the URL; a "reportID=N" query connects the page's script side (see PageScriptBridge). */
    @Override
    public void load(String url) {
        if (fBridge == null) {
            fBridge = PageScriptBridge.forUrl(url, this);
        }
        boolean loaded = loadPage(url);
        if (fBridge != null) {
            fBridge.pageLoaded(loaded);
        }
    }

    /** Loads without the query part; returns false (showing why) if the page cannot be read. */
    boolean loadPage(String url) {
        int query = url.indexOf('?');
        try {
            fRenderer.load(query < 0 ? url : url.substring(0, query));
            return true;
        } catch (IOException | RuntimeException e) {
            fRenderer.setText("<html><body>Cannot open " + url + "<br>" + e + "</body></html>");
            return false;
        }
    }

    @Override
    public void setCurrentLocation(String location) {
        loadPage(location);
    }

    @Override
    public String getCurrentLocation() {
        return fRenderer.getPageLocation();
    }

    public String getHtmlText() {
        return fRenderer.getText();
    }

    @Override
    public void getSelectedText(HtmlDataListener<String> listener) {
        listener.dataRetrieved(fRenderer.getSelectedText());
    }

    @Override
    public boolean isInitialized() {
        return fInitialized;
    }

    @Override
    public void setHtmlText(String html) {
        fRenderer.setText(html);
        firePageChanged(null);
    }

    /** A page with a script side (see PageScriptBridge) gets the script; otherwise it is not run. */
    @Override
    public void executeScript(String script) {
        if (fBridge != null) {
            fBridge.run(script);
        }
    }

    @Override
    public void executeScript(String script, HtmlDataListener<String> listener) {
        listener.dataRetrieved("");
    }

    @Override
    public HtmlActions getActions() {
        return fActions;
    }

    public void addRequestHandler(RequestHandler handler) {
        fRenderer.addRequestHandler(handler);
    }

    public void setHtmlContextMenuBuilder(HtmlContextMenuBuilder builder) {
        fMenuBuilder = builder;
    }

    @Override
    public void addPageChangedListener(PageChangedListener listener) {
        fListeners.add(listener);
    }

    @Override
    public void removePageChangedListener(PageChangedListener listener) {
        fListeners.remove(listener);
    }

    @Override
    public void addMessageBar(Component bar) {
        removeMessageBar();
        fMessageBar = bar;
        add(bar, BorderLayout.NORTH);
        revalidate();
        repaint();
    }

    @Override
    public void removeMessageBar() {
        if (fMessageBar != null) {
            remove(fMessageBar);
            fMessageBar = null;
            revalidate();
            repaint();
        }
    }

    @Override
    public void dispose() {
        if (fBridge != null) {
            fBridge.close();
            fBridge = null;
        }
        fListeners.clear();
        fRenderer.setText("");
    }

    void printPage() {
        try {
            fRenderer.print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void saveAs() {
        FileChooser chooser = new FileChooser();
        chooser.showSaveDialog(this);
        if (chooser.getState() == FileChooser.APPROVE_OPTION) {
            try {
                Files.write(chooser.getSelectedFile().toPath(), getHtmlText().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), "Save As", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void firePageChanged(String location) {
        fInitialized = true;
        PageChangedEvent event = new PageChangedEvent(this, location);
        for (PageChangedListener listener : fListeners) {
            listener.pageChanged(event);
        }
    }

    private void showMenu(MouseEvent e) {
        if (e.isPopupTrigger() && fMenuBuilder != null) {
            JPopupMenu menu = fMenuBuilder.buildContextMenu(fActions, new ContextMenuTargetData(fRenderer.getSelectedText()));
            if (menu != null) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    private static Action action(String name, Runnable task) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                task.run();
            }
        };
    }
}
