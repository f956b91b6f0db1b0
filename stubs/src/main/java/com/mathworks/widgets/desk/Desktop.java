// Stand-in for the host's desktop: shows each client in its own frame (or docked as a tab of the main frame) and fires its life events.
package com.mathworks.widgets.desk;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Clients open undocked, each in a frame that shows the client's toolstrip row, the client and its status
 * bar. A docked client is a tab of the main frame. Closing a client fires clientClosing; a listener may
 * call deferClose and later approveClose or vetoClose with the event's data.
 */
public class Desktop {
    private final String fTitle;
    private final Map<Component, List<DTClientListener>> fListeners = new ConcurrentHashMap<>();
    private final Map<Component, Entry> fClients = new LinkedHashMap<>();
    private final DefaultViewTabFactory fViewTabFactory = new DefaultViewTabFactory(this);
    private JFrame fMainFrame;
    private JTabbedPane fDockedTabs;

    public Desktop() {
        this("Desktop");
    }

    public Desktop(String title) {
        fTitle = title;
    }

    /** The frame that holds docked clients; it is shown only while one is docked. */
    public synchronized JFrame getMainFrame() {
        if (fMainFrame == null) {
            fMainFrame = new JFrame(fTitle);
            fMainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            fDockedTabs = new JTabbedPane();
            fMainFrame.getContentPane().add(fDockedTabs, BorderLayout.CENTER);
            fMainFrame.setSize(1000, 720);
            fMainFrame.setLocationByPlatform(true);
            fMainFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowActivated(WindowEvent e) {
                    Entry selected = selectedDocked();
                    if (selected != null) {
                        activate(selected);
                    }
                }

                @Override
                public void windowDeactivated(WindowEvent e) {
                    Entry selected = selectedDocked();
                    if (selected != null) {
                        selected.fActive = false;
                    }
                }

                @Override
                public void windowClosing(WindowEvent e) {
                    for (Entry entry : new ArrayList<>(fClients.values())) {
                        if (entry.fDocked) {
                            closeClient(entry.fClient);
                        }
                    }
                }
            });
            fDockedTabs.addChangeListener(e -> {
                Entry selected = selectedDocked();
                if (selected != null) {
                    activate(selected);
                }
            });
        }
        return fMainFrame;
    }

    /** Makes this desktop the group's parent desktop. */
    public void addGroup(DTGroupBase group) {
        group.setParentDesktop(this);
    }

    public DefaultViewTabFactory getDefaultViewTabFactory() {
        return fViewTabFactory;
    }

    public void addClientListener(Component client, DTClientListener listener) {
        fListeners.computeIfAbsent(client, c -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeClientListener(Component client, DTClientListener listener) {
        List<DTClientListener> listeners = fListeners.get(client);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Opens the client undocked in its own frame; it is then opened and activated. */
    public void addClient(final Component client, final String title) {
        onEdt(() -> {
            Entry existing = fClients.get(client);
            if (existing != null) {
                existing.toFront();
                return;
            }
            Entry entry = new Entry(client, title);
            fClients.put(client, entry);
            entry.showInFrame();
            fire(client, DTClientListener::clientOpened, null);
            activate(entry);
        });
    }

    public boolean isClientDocked(Component client) {
        Entry entry = fClients.get(client);
        return entry != null && entry.fDocked;
    }

    /** Moves an open client into the main frame or out to its own frame. */
    public void setClientDocked(final Component client, final boolean docked) {
        onEdt(() -> {
            Entry entry = fClients.get(client);
            if (entry == null || entry.fDocked == docked) {
                return;
            }
            entry.removeFromWindow();
            entry.fDocked = docked;
            if (docked) {
                getMainFrame();
                fDockedTabs.addTab(entry.title(), entry.fHolder);
                fDockedTabs.setSelectedComponent(entry.fHolder);
                fMainFrame.setVisible(true);
                fire(client, DTClientListener::clientDocked, null);
            } else {
                entry.showInFrame();
                fire(client, DTClientListener::clientUndocked, null);
            }
        });
    }

    /** Starts a close attempt: clientClosing, then the close unless a listener deferred or vetoed it. */
    public void closeClient(final Component client) {
        onEdt(() -> {
            Entry entry = fClients.get(client);
            if (entry == null) {
                return;
            }
            Object data = new Object();
            if (entry.fCloseData == null) {
                entry.fDeferred = false;
            }
            entry.fCloseData = data;
            fire(client, DTClientListener::clientClosing, data);
            if (entry.fCloseData == data && !entry.fDeferred) {
                finishClose(entry);
            }
        });
    }

    /** Takes the client off the desktop without a closing event; clientClosed fires if it was open. */
    public void removeClient(final Component client) {
        onEdt(() -> {
            Entry entry = fClients.get(client);
            if (entry != null) {
                finishClose(entry);
            }
        });
    }

    void deferClose(Component client) {
        Entry entry = fClients.get(client);
        if (entry != null && entry.fCloseData != null) {
            entry.fDeferred = true;
        }
    }

    void decideClose(final Component client, final Object data, final boolean approve) {
        onEdt(() -> {
            Entry entry = fClients.get(client);
            if (entry == null || entry.fCloseData == null || entry.fCloseData != data) {
                return;
            }
            entry.fCloseData = null;
            if (approve) {
                finishClose(entry);
            }
        });
    }

    /** The docked client selected in the main frame whose group has this name (any group if null). */
    Component selectedDockedClient(String groupName) {
        Entry entry = selectedDocked();
        if (entry == null || groupName == null) {
            return entry == null ? null : entry.fClient;
        }
        DTGroupPropertyProvider group = entry.fClient instanceof DTClientBase
                ? ((DTClientBase) entry.fClient).getGroup() : null;
        return group != null && groupName.equals(group.getGroupName()) ? entry.fClient : null;
    }

    void selectNextDocked() {
        if (fDockedTabs != null && fDockedTabs.getTabCount() > 1) {
            fDockedTabs.setSelectedIndex((fDockedTabs.getSelectedIndex() + 1) % fDockedTabs.getTabCount());
        }
    }

    private Entry selectedDocked() {
        Component selected = fDockedTabs == null ? null : fDockedTabs.getSelectedComponent();
        for (Entry entry : fClients.values()) {
            if (entry.fDocked && entry.fHolder == selected) {
                return entry;
            }
        }
        return null;
    }

    private void activate(Entry entry) {
        if (entry.fActive) {
            return;
        }
        for (Entry other : fClients.values()) {
            other.fActive = false;
        }
        entry.fActive = true;
        fire(entry.fClient, DTClientListener::clientActivated, null);
    }

    private void finishClose(Entry entry) {
        fClients.remove(entry.fClient);
        entry.fCloseData = null;
        entry.removeFromWindow();
        entry.detach();
        fire(entry.fClient, DTClientListener::clientClosed, null);
        releaseMainFrame();
    }

    /** Without clients or open dialogs the main frame gives up its native window, so the JVM may end. */
    private void releaseMainFrame() {
        if (fMainFrame == null || !fClients.isEmpty()) {
            return;
        }
        for (java.awt.Window owned : fMainFrame.getOwnedWindows()) {
            if (owned.isVisible()) {
                return;
            }
        }
        fMainFrame.dispose();
    }

    private void fire(Component client, BiConsumer<DTClientListener, DTClientEvent> method, Object data) {
        List<DTClientListener> listeners = fListeners.get(client);
        if (listeners == null) {
            return;
        }
        DTClientEvent event = new DTClientEvent(this, client, data);
        for (DTClientListener listener : listeners) {
            method.accept(listener, event);
        }
    }

    private static void onEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /** One open client: the panel that shows it with its toolstrip and status bar, and its state. */
    private final class Entry implements PropertyChangeListener {
        final Component fClient;
        final JPanel fHolder = new JPanel(new BorderLayout());
        final String fInitialTitle;
        JFrame fFrame;
        boolean fDocked;
        boolean fActive;
        boolean fDeferred;
        Object fCloseData;

        Entry(Component client, String title) {
            fClient = client;
            fInitialTitle = title;
            fHolder.add(client, BorderLayout.CENTER);
            if (client instanceof DTClientBase) {
                DTClientBase base = (DTClientBase) client;
                base.setDesktop(Desktop.this);
                base.addPropertyChangeListener(this);
                fHolder.add(base.getClientToolstrip(), BorderLayout.NORTH);
                placeStatusBar(null, base.getStatusBar());
                DTGroupPropertyProvider group = base.getGroup();
                if (group instanceof DTGroupBase && ((DTGroupBase) group).getDropListener() != null) {
                    new DropTarget(fHolder, ((DTGroupBase) group).getDropListener());
                }
            }
        }

        String title() {
            String title = fClient instanceof DTClientBase ? ((DTClientBase) fClient).getClientTitle() : null;
            return title != null ? title : fInitialTitle;
        }

        void showInFrame() {
            fFrame = new JFrame(title());
            fFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            fFrame.getContentPane().add(fHolder, BorderLayout.CENTER);
            fFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    closeClient(fClient);
                }

                @Override
                public void windowActivated(WindowEvent e) {
                    activate(Entry.this);
                }

                @Override
                public void windowDeactivated(WindowEvent e) {
                    fActive = false;
                }
            });
            fFrame.setSize(1000, 720);
            fFrame.setLocationByPlatform(true);
            fFrame.setVisible(true);
        }

        void toFront() {
            if (fFrame != null) {
                fFrame.toFront();
            } else if (fDocked) {
                fDockedTabs.setSelectedComponent(fHolder);
                fMainFrame.toFront();
            }
        }

        void removeFromWindow() {
            if (fFrame != null) {
                fFrame.getContentPane().remove(fHolder);
                fFrame.dispose();
                fFrame = null;
            }
            if (fDocked && fDockedTabs != null) {
                fDockedTabs.remove(fHolder);
                if (fDockedTabs.getTabCount() == 0) {
                    fMainFrame.setVisible(false);
                }
            }
        }

        void detach() {
            if (fClient instanceof DTClientBase) {
                ((DTClientBase) fClient).removePropertyChangeListener(this);
                ((DTClientBase) fClient).setDesktop(null);
            }
            fHolder.removeAll();
        }

        private void placeStatusBar(JComponent old, JComponent bar) {
            if (old != null) {
                fHolder.remove(old);
            }
            if (bar != null) {
                fHolder.add(bar, BorderLayout.SOUTH);
            }
            fHolder.revalidate();
            fHolder.repaint();
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if (DTClientBase.TITLE_PROPERTY.equals(event.getPropertyName())) {
                if (fFrame != null) {
                    fFrame.setTitle(title());
                } else if (fDocked) {
                    fDockedTabs.setTitleAt(fDockedTabs.indexOfComponent(fHolder), title());
                }
            } else if (DTClientBase.STATUS_BAR_PROPERTY.equals(event.getPropertyName())) {
                placeStatusBar((JComponent) event.getOldValue(), (JComponent) event.getNewValue());
            }
        }
    }
}
