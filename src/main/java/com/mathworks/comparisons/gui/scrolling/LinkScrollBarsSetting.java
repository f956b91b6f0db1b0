/*
 * Holds one flag for whether scroll bars are linked, which starts as true, and calls every
 * registered listener after each set, even when the new value equals the old one.
 */
package com.mathworks.comparisons.gui.scrolling;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinkScrollBarsSetting {
    
    private volatile boolean fLinkScrollBars = true;
    
    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop runs; the
     * loop iterates over a snapshot of the list.
     */
    private final Collection<ChangeListener> fChangeListeners = new CopyOnWriteArrayList<ChangeListener>();
    
    public boolean getLinkScrollBars() {
        return fLinkScrollBars;
    }
    
    public void setLinkScrollBars(boolean linkScrollBars) {
        fLinkScrollBars = linkScrollBars;
        
        notifyListenersOfChange();
    }
    
    public void addListener(ChangeListener changeListener) {
        fChangeListeners.add(changeListener);
    }
    
    public void removeListener(ChangeListener changeListener) {
        fChangeListeners.remove(changeListener);
    }
    
    private void notifyListenersOfChange() {
        for (ChangeListener changeListener : fChangeListeners) {
            changeListener.settingChanged();
        }
    }
    
    public static interface ChangeListener {
        public void settingChanged();
    }
}
