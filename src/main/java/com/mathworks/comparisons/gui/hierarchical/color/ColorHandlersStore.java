package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.DeferredChangeListener;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MetricsListener;
import com.mathworks.util.Disposable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * This store acts as a bridge between the {@link MergeDiffComparison} and a component which utilizes {@link ColorHandlers}. 
 * It also provides notifications for color changes of the {@link ColorHandlers} associated to any side.
 *
 * @param <T> A difference paired with a state
 */
public class ColorHandlersStore<S, T extends Difference<S> & Mergeable<S>> {
    /**
     * Filled only in the constructor and read-only afterwards. A side not passed to the
     * constructor gives null.
     */
    private final Map<ComparisonSide, ColorHandlers<T>> fColorHandlers;
    private final Collection<Runnable> fColorChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Each entry removes one metrics listener.
     */
    private final Collection<Disposable> fDisposables = new CopyOnWriteArrayList<>();
    
    public ColorHandlersStore(ColorHandlersFactory colorHandlersFactory,
                              DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier,
                              Collection<ComparisonSide> sides, AttachableMetricsListener metricsListener) {
        fColorHandlers = new HashMap<>(sides.size());
        for (ComparisonSide side : sides) {
            configureColorHandlersForSide(colorHandlersFactory, notifier, metricsListener, side);
        }
    }

    private void configureColorHandlersForSide(final ColorHandlersFactory colorHandlersFactory,
                                               final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier,
                                               AttachableMetricsListener metricsListener, final ComparisonSide side) {
        // Starts with default colors. The same reference object stays in the map while its
        // contents are replaced, so holders of it see later updates.
        ReferenceSettableColorHandlers<T> refColorHandlers = new ReferenceSettableColorHandlers<>(new DefaultColorHandlers<T>());
        final DeferredChangeListener<SubUIInstanceData<MergeDiffComparison<S, T>>, ColorHandlers<T>> dataListener = 
                new UpdateRefOnEDTComparisonDataListener(colorHandlersFactory, notifier, side, refColorHandlers);
        notifier.addListener(dataListener);
        // The first handlers are computed immediately on the constructing thread. This can block
        // until the comparison result is ready.
        ColorHandlers<T> colorHandlers = dataListener.calculateData(notifier.get());
        // Notifies listeners, but none can be registered yet while the constructor is running.
        dataListener.updateDeferred(colorHandlers);

        final ColorHandlerMetricsListener<S, T, MergeDiffComparison<S, T>> metricsListenerAdapter = 
                new ColorHandlerMetricsListener<>(notifier, dataListener);
        // Removed again only by dispose.
        metricsListener.addMetricsListener(metricsListenerAdapter);
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                metricsListener.removeMetricsListener(metricsListenerAdapter);
            }
        });
        fColorHandlers.put(side, refColorHandlers);
    }
    
    public void dispose() {
        // Only removes the metrics listeners; the notifier listener stays registered.
        fDisposables.forEach(Disposable::dispose);
    }

    /**
     * Get the {@link ColorHandlers} corresponding to this {@link ComparisonSide} 
     */
    public ColorHandlers<T> getColorHandlers(ComparisonSide side) {
        return fColorHandlers.get(side);
    }

    /**
     * Add a {@link Runnable} listener to be notified when any {@link ColorHandlers} associated to this class changes.
     */
    public void addListener(Runnable runnable) {
        fColorChangeListeners.add(runnable);
    }

    public void removeListener(Runnable runnable) { 
        fColorChangeListeners.remove(runnable);
    }
    
    private void notifyColorChange(){
        for (Runnable r : fColorChangeListeners) {
            r.run();
        }
    }
    
    /**
     * This utility class listens for changes to a UI instance and create new {@link ColorHandlers} using the instance data
     * provided by its notifier field. It then updates a provided reference settable color handlers and fires listeners associated 
     * to the external {@link ColorHandlersStore} 
     */
    private class UpdateRefOnEDTComparisonDataListener implements DeferredChangeListener<SubUIInstanceData<MergeDiffComparison<S, T>>, ColorHandlers<T>> {
        private final ColorHandlersFactory fColorHandlersFactory;
        private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fUIInstanceDataNotifier;
        private final ComparisonSide fSide;
        private final ReferenceSettableColorHandlers<T> fTreeColorHandlersRef;
        
        public UpdateRefOnEDTComparisonDataListener(ColorHandlersFactory colorHandlersFactory,
                                                    DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier,
                                                    ComparisonSide side, ReferenceSettableColorHandlers<T> treeColorHandlersRef) {
            fColorHandlersFactory = colorHandlersFactory;
            fUIInstanceDataNotifier = notifier;
            fSide = side;
            fTreeColorHandlersRef = treeColorHandlersRef;
        }
        
        @Override
        public ColorHandlers<T> calculateData(SubUIInstanceData<MergeDiffComparison<S, T>> changedData) {
            // The factory gets the notifier's current data, while the cache is filled from the
            // comparison in changedData.
            return new CachingColorHandlers<>(fColorHandlersFactory.create(fUIInstanceDataNotifier.get(), fSide),
                                              changedData.getComparison());
        }

        @Override
        public void updateDeferred(ColorHandlers<T> changedData) {
            // The reference is set before listeners run, so they read the new handlers.
            fTreeColorHandlersRef.setColorHandlers(changedData);
            notifyColorChange();
        }
    }
    
    /**
     * Inner class that is notified that metrics has changed and use the new instance data to recalculate the colors handlers.
     * It then passes them on the EDT to the provided {@link DeferredChangeListener}, such as
     * {@link UpdateRefOnEDTComparisonDataListener}.
     */
    private static class ColorHandlerMetricsListener<S, T extends Difference<S>, C extends Comparison<? extends DiffResult<S, T>>> 
            implements MetricsListener {
        private final DeferredChangeNotifier<SubUIInstanceData<C>> fUIInstanceDataNotifier;
        private final DeferredChangeListener<SubUIInstanceData<C>, ColorHandlers<T>> fColorHandlerUpdater;

        public ColorHandlerMetricsListener(DeferredChangeNotifier<SubUIInstanceData<C>> notifier, 
                                           DeferredChangeListener<SubUIInstanceData<C>, ColorHandlers<T>> colorHandlerUpdater) {
            fUIInstanceDataNotifier = notifier;
            fColorHandlerUpdater = colorHandlerUpdater;
        }

        @Override
        public void metricsChanged() {
            // The new handlers, including any wait for the comparison result, are computed on
            // whichever thread reports the metrics change.
            final ColorHandlers<T> newColorHandlers = fColorHandlerUpdater.calculateData(fUIInstanceDataNotifier.get());
            // The reference swap and listener calls are moved to the event dispatch thread, where
            // Swing paints.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    fColorHandlerUpdater.updateDeferred(newColorHandlers);
                }
            });
        }
    }
}
