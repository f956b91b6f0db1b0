/*
 * Keeps one swappable color-handler holder per comparison side and recomputes the handlers inside
 * it whenever the comparison data or merge metrics change. For each side, the constructor
 * registers a listener with the UI data notifier and computes the first handlers at once on the
 * constructing thread. It also attaches a metrics listener that recomputes on the notifying thread
 * and performs the swap on the Swing event thread. Each swap runs every Runnable registered
 * through addListener. Callers fetch a side's holder once with getColorHandlers and keep seeing
 * fresh handlers, because only the holder's contents change.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIDataChangeListener;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MetricsListener;
import com.mathworks.toolbox.shared.computils.types.Listenable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * S and T describe the differences being colored, and C is the comparison type carried by the
 * SubUIInstanceData the factory reads.
 */
public class ColorHandlersStore<S, T extends Difference<S>, C extends Comparison<? extends DiffResult<S, T>>> implements Listenable<Runnable>
{
    private final Map<ComparisonSide, ColorHandlers<S, T>> fColorHandlers;
    /**
     * A copy-on-write list lets a listener add or remove listeners, including itself, while
     * notifyColorChange is iterating, without a ConcurrentModificationException.
     */
    private final Collection<Runnable> fColorChangeListeners = new CopyOnWriteArrayList<>();

    public ColorHandlersStore(ColorHandlersFactory<S, T, C> colorHandlersFactory,
                              UIChangeNotifier<SubUIInstanceData<C>> uiInstanceDataNotifier,
                              Collection<ComparisonSide> sides, AttachableMetricsListener metricsListener)
    {
        // Sized for the given sides; the map is only written during construction and only read
        // afterwards. If a side appears twice, the map keeps the holder from the later pass.
        fColorHandlers = new HashMap<>(sides.size());
        for(ComparisonSide side : sides)
        {
            configureColorHandlersForSide(colorHandlersFactory, uiInstanceDataNotifier, metricsListener, side);
        }
    }

    private void configureColorHandlersForSide(ColorHandlersFactory<S, T, C> colorHandlersFactory,
                                               UIChangeNotifier<SubUIInstanceData<C>> uiInstanceDataNotifier,
                                               AttachableMetricsListener metricsListener, ComparisonSide side)
    {
        // This holder, not the computed handlers, is what getColorHandlers returns. Its contents
        // start as DefaultColorHandlers and are replaced on each update, so existing references
        // stay valid.
        ReferenceSettableColorHandlers<S, T> refHandler =
                new ReferenceSettableColorHandlers<>(new DefaultColorHandlers<S, T>());
        UIDataChangeListener dataChangeListener = new UpdateRefOnEDTComparisonDataListener(colorHandlersFactory,
                                                                                           uiInstanceDataNotifier,
                                                                                           side,
                                                                                           refHandler);
        uiInstanceDataNotifier.addListener(dataChangeListener);
        // The first calculation and swap run directly on the constructor's thread, without
        // invokeLater. The notifyColorChange call it triggers finds no listeners, because
        // addListener cannot be called before construction finishes.
        dataChangeListener.updateOnEDT(dataChangeListener.calculateOffEDT());
        // Metrics changes reuse the same listener object, so both triggers build handlers the same
        // way through calculateOffEDT.
        metricsListener.addMetricsListener(new ColorHandlerMetricsListener<>(dataChangeListener));
        fColorHandlers.put(side, refHandler);
    }

    /**
     * Returns null for any side that was not in the collection passed to the constructor.
     */
    public ColorHandlers<S, T> getColorHandlers(ComparisonSide side)
    {
        return fColorHandlers.get(side);
    }
    
    @Override
    public void addListener(Runnable runnable)
    {
        fColorChangeListeners.add(runnable);
    }

    @Override
    public void removeListener(Runnable runnable)
    {
        fColorChangeListeners.remove(runnable);
    }

    private void notifyColorChange()
    {
        // Iterates over a snapshot of the list, so listeners added during this loop are not run
        // until the next change.
        for(Runnable runnable : fColorChangeListeners)
        {
            runnable.run();
        }
    }

    /**
     * Adapts metrics notifications to the two-step calculate/update protocol. It is static because
     * it only needs the updater it wraps.
     */
    private static class ColorHandlerMetricsListener<S, T extends Difference<S>> implements MetricsListener
    {
        private final UIDataChangeListener<ColorHandlers<S, T>> fColorHandlerUpdater;

        public ColorHandlerMetricsListener(final UIDataChangeListener<ColorHandlers<S, T>> colorHandlerUpdater)
        {
            fColorHandlerUpdater = colorHandlerUpdater;
        }

        @Override
        public void metricsChanged()
        {
            // The expensive calculation runs on whatever thread fires metricsChanged; only the
            // cheap reference swap and listener notification are posted to the event thread.
            final ColorHandlers<S, T> newHandlers = fColorHandlerUpdater.calculateOffEDT();
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    fColorHandlerUpdater.updateOnEDT(newHandlers);
                }
            });
        }
    }

    /**
     * A non-static inner class, so updateOnEDT can call the enclosing store's notifyColorChange.
     */
    private class UpdateRefOnEDTComparisonDataListener implements UIDataChangeListener<ColorHandlers<S, T>>
    {
        private final ColorHandlersFactory<S, T, C> fColorHandlersFactory;
        private final UIChangeNotifier<SubUIInstanceData<C>> fUiInstanceDataNotifier;
        private final ComparisonSide fSide;

        private final ReferenceSettableColorHandlers<S, T> fTreeColorHandlersRef;

        public UpdateRefOnEDTComparisonDataListener(ColorHandlersFactory<S, T, C> colorHandlersFactory,
                                                    UIChangeNotifier<SubUIInstanceData<C>> uiInstanceDataNotifier,
                                                    ComparisonSide side,
                                                    ReferenceSettableColorHandlers<S, T> treeColorHandlersRef)
        {
            fColorHandlersFactory = colorHandlersFactory;
            fUiInstanceDataNotifier = uiInstanceDataNotifier;
            fSide = side;
            fTreeColorHandlersRef = treeColorHandlersRef;
        }

        @Override
        public ColorHandlers<S, T> calculateOffEDT()
        {
            // Builds new handlers from the notifier's current instance data for this side, then
            // wraps them in CachingColorHandlers together with that data's comparison.
            return new CachingColorHandlers<>(fColorHandlersFactory.create(fUiInstanceDataNotifier.get(), fSide),
                                              fUiInstanceDataNotifier.get().getComparison());
        }

        @Override
        public void updateOnEDT(ColorHandlers<S, T> newHandlers)
        {
            // The swap happens before notification, so listeners that repaint already see the new
            // handlers through the holder.
            fTreeColorHandlersRef.setColorHandlers(newHandlers);
            notifyColorChange();
        }
    }
}
