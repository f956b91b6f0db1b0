package com.mathworks.comparisons.gui.util;

import com.mathworks.toolbox.shared.computils.threads.EventDispatchExecutor;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A {@link UIChangeNotifier} whose value is set: each listener works out its data on the setting
 * thread, then all listeners update on the event dispatch thread, in the order they were added.
 * It runs on a {@link SettableDeferredChangeNotifier}.
 */
public class SetableUIChangeNotifier<T> implements UIChangeNotifier<T> {

    private final SettableDeferredChangeNotifier<Holder<T>> fNotifier;
    private final boolean fAlwaysNotify;
    private final Map<UIDataChangeListener<?>, DeferredChangeListener<Holder<T>, ?>> fAdapters =
            new ConcurrentHashMap<>();

    public SetableUIChangeNotifier(final T value) {
        this(value, false);
    }

    /**
     * @param alwaysNotify whether setting a value equal to the current one notifies too
     */
    public SetableUIChangeNotifier(final T value, final boolean alwaysNotify) {
        fNotifier = new SettableDeferredChangeNotifier<>(new Holder<>(value), new EventDispatchExecutor());
        fAlwaysNotify = alwaysNotify;
    }

    public void set(final T value) {
        if (fAlwaysNotify || !Objects.equals(value, get())) {
            fNotifier.set(new Holder<>(value));
        }
    }

    @Override
    public T get() {
        return fNotifier.get().fValue;
    }

    @Override
    public void addListener(final UIDataChangeListener<?> listener) {
        final DeferredChangeListener<Holder<T>, ?> adapter = adapt(listener);
        fAdapters.put(listener, adapter);
        fNotifier.addListener(adapter);
    }

    @Override
    public void removeListener(final UIDataChangeListener<?> listener) {
        final DeferredChangeListener<Holder<T>, ?> adapter = fAdapters.remove(listener);
        if (adapter != null) {
            fNotifier.removeListener(adapter);
        }
    }

    /**
     * The data is wrapped, because a listener's data may be null and the deferred notifier skips
     * listeners whose data is null.
     */
    private static <T, V> DeferredChangeListener<Holder<T>, Optional<V>> adapt(final UIDataChangeListener<V> listener) {
        return new DeferredChangeListener<Holder<T>, Optional<V>>() {
            @Override
            public Optional<V> calculateData(final Holder<T> value) {
                return Optional.ofNullable(listener.calculateOffEDT());
            }

            @Override
            public void updateDeferred(final Optional<V> data) {
                listener.updateOnEDT(data.orElse(null));
            }
        };
    }

    /**
     * A new holder per set, so that each set notifies the deferred notifier, which compares
     * values with equals.
     */
    private static final class Holder<T> {
        private final T fValue;

        private Holder(final T value) {
            fValue = value;
        }
    }
}
