/*
 * Singleton access point that reads and writes preference values through a PreferenceRetriever and
 * runs per-preference change listeners after each setValue.
 */
package com.mathworks.comparisons.prefs;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ComparisonPreferenceManager {

    /**
     * Created lazily inside the synchronized getInstance with the settings-backed retriever; the
     * public constructor lets other retrievers be injected.
     */
    private static ComparisonPreferenceManager sInstance = null;

    private final PreferenceRetriever fPreferenceRetriever;
    /**
     * The copy-on-write lists let notifyListeners iterate while listeners are being added or
     * removed.
     */
    private final ConcurrentMap<ComparisonPreference<?>, List<Runnable>> fChangeListeners = new ConcurrentHashMap<>();

    public static synchronized ComparisonPreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ComparisonPreferenceManager(new SettingsPreferenceRetriever());
        }
        return sInstance;
    }

    public ComparisonPreferenceManager(final PreferenceRetriever preferenceRetriever) {
        fPreferenceRetriever = preferenceRetriever;
    }

    /**
     * putIfAbsent installs the new one-element list atomically; if a list already existed, the
     * listener is appended to that list instead.
     */
    public <T> void addListener(final ComparisonPreference<T> preference, final Runnable listener) {
        final List<Runnable> newListenerList = new CopyOnWriteArrayList<>();
        newListenerList.add(listener);
        final List<Runnable> oldListenerList = fChangeListeners.putIfAbsent(preference, newListenerList);
        if (oldListenerList != null) {
            oldListenerList.add(listener);
        }
    }

    public <T> void removeListener(final ComparisonPreference<T> preference, final Runnable listener) {
        final List<Runnable> listenerList = fChangeListeners.get(preference);
        if (listenerList == null) {
            return;
        }

        // The iterator walks a snapshot, so removing inside the loop is allowed, and each equal
        // entry triggers one removal until all duplicates are gone.
        for (final Runnable listener2 : listenerList) {
            if (listener2.equals(listener)) {
                listenerList.remove(listener);
            }
        }
    }

    /**
     * The value is stored before listeners run, so listeners that read it see the new value; they
     * run synchronously on the caller's thread.
     */
    public <T> void setValue(final ComparisonPreference<T> preference, final T newValue) {
        fPreferenceRetriever.setValue(preference, newValue);
        notifyListeners(preference);
    }

    private void notifyListeners(final ComparisonPreference<?> preference) {
        final List<Runnable> listenerList = fChangeListeners.get(preference);
        if (listenerList == null) {
            return;
        }
        for (final Runnable listener : listenerList) {
            listener.run();
        }
    }

    public <T> T getValue(final ComparisonPreference<T> preference) {
        return fPreferenceRetriever.getValue(preference);
    }
}
