package com.mathworks.comparisons.gui.hierarchical.color;

import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceDataNotifierAdapter;
import com.mathworks.comparisons.gui.util.SettableDeferredChangeNotifier;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.util.ContainerUtils;

import java.awt.Color;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class adapts:
 * <ol>
 * 	<li>The color of a single {@link DiffLocation} to the 
 * {@link ColorHandlersStore} which stores the {@link ColorHandlers} corresponding to a particular {@link MergeDiffComparison}. </li>
 *  <li>Notifications of changes to the {@link ColorHandlers} for individual {@link ComparisonSide}s to any listeners.</li>
 * </ol>
 */
public class ColorHandlersLocationAdapter {
    /**
     * The whole map sits in a reference so clearStoreCache can swap it in one step. The map holds
     * one store per comparison.
     */
    private final AtomicReference<ConcurrentMap<MergeDiffComparison<?, ?>, ColorHandlersStore<?, ?>>> fStoreCache = new AtomicReference<>();
    private final MergeUISideCustomization fMergeUISideCustomization;
    private final AttachableMetricsListener fAttachableMetricsListener;
    /**
     * Copy-on-write lets listeners be added or removed while a notification is iterating over
     * them.
     */
    private final Collection<Runnable> fColorChangeListeners = new CopyOnWriteArrayList<>();
    
    public ColorHandlersLocationAdapter(MergeUISideCustomization mergeUISideCustomization, 
                                        AttachableMetricsListener attachableMetricsListener) {
        fMergeUISideCustomization = mergeUISideCustomization;
        fAttachableMetricsListener = attachableMetricsListener;
        fStoreCache.set(createEmptyStoreCache());
    }
    
    /**
     * Get the {@link ColorHandlersStore} corresponding to the given comparison. 
     * If one is not already stored create it.
     * 
     * @param comparison a {@link MergeDiffComparison}
     * @return {@link ColorHandlersStore } corresponding to the given {@link MergeDiffComparison}
     */
    @SuppressWarnings("unchecked")
    public <S, T extends Difference<S> & Mergeable<S>> ColorHandlersStore<S, T> getStore(MergeDiffComparison<S, T> comparison) {
        // The store is created once per comparison. The cast holds because createStore built it
        // for this same comparison's S and T. Creation runs inside computeIfAbsent and computes
        // the initial colors there.
        return (ColorHandlersStore<S, T>) fStoreCache.get().computeIfAbsent(comparison, this::createStore);
    }

    private ConcurrentMap<MergeDiffComparison<?, ?>, ColorHandlersStore<?, ?>> createEmptyStoreCache() {
        return ContainerUtils.createThreadSafeHashMap(5, ContainerUtils.Concurrency.LOW);
    }
    
    /**
     * Flush the existing store cache and dispose of all previous stores 
     */
    public void clearStoreCache() {
        // The map is swapped before disposing, so new lookups create fresh stores. Disposing
        // removes each old store's metrics listeners.
        fStoreCache.getAndSet(createEmptyStoreCache()).values().forEach(ColorHandlersStore::dispose);
    }
    
    /**
     * Get the {@link ColorHandlers} specific to the given ComparisonSide
     * 
     * @param side ComparisonSide specifying which ColorHandlers to use
     * @return a {@link ColorHandlers} which provides the correct ColorHandler for the inputted ComparisonSide 
     */
    public ColorHandlers<DiffLocation<?, ?>> getHandlers(final ComparisonSide side) {
        // The handler looks up the store on every call, so it keeps working after clearStoreCache.
        // The side is fixed when the handler is created.
        return new ColorHandlers<DiffLocation<?, ?>>(){
            @Override
            public Color getColor(DiffLocation<?, ?> wrapper) {
                return getColorLocal(wrapper);
            }

            @Override
            public Set<Color> getColorBars(DiffLocation<?, ?> wrapper) {
                return getColorBarsLocal(wrapper);
            }
            
            // These generic helpers capture the wildcard types so the location's comparison and
            // difference can be passed to getStore together.
            private <S, T extends Difference<S> & Mergeable<S>> Color getColorLocal(DiffLocation<S, T> wrapper) {
                return getStore(wrapper.getComparison()).getColorHandlers(side).getColor(wrapper.getDifference());
            }
            
            private <S, T extends Difference<S> & Mergeable<S>> Set<Color> getColorBarsLocal(DiffLocation<S, T> wrapper) {
                return getStore(wrapper.getComparison()).getColorHandlers(side).getColorBars(wrapper.getDifference());
            }           
        };
    }
    
    private <S, T extends Difference<S> & Mergeable<S>> ColorHandlersStore<S, T> createStore(MergeDiffComparison<S, T> comparison) {
        // Guava's direct executor runs submitted tasks on the submitting thread. The render color
        // spec throws on any use.
        ColorHandlersStore<S, T> colorHandlerStore = new ColorHandlersStore<>(fMergeUISideCustomization.getColorHandlersFactory(), 
                                                            new SubUIInstanceDataNotifierAdapter<>(new SettableDeferredChangeNotifier<>(comparison, MoreExecutors.directExecutor()),
                                                                                                   new NullComparisonUnsupportedColorCollection()),
                                                            SideUtil.getAllSides(fMergeUISideCustomization),
                                                            fAttachableMetricsListener);
        // Registered after construction, so the store's initial color update does not reach this
        // adapter's listeners.
        colorHandlerStore.addListener(this::notifyColorChange);
        return colorHandlerStore;
    }
    
    /**
     * Render color spec that rejects any use, since null comparisons are not supported.
     */
    public static class NullComparisonUnsupportedColorCollection implements RenderColorSpec {
        @Override
        public Color getColor(ComparisonSide side){
            throw new UnsupportedOperationException(getUnsupportedMessage());
        }
        
        @Override
        public Set<Color> getColorBars(ComparisonSide side) {
            throw new UnsupportedOperationException(getUnsupportedMessage());
        }
        
        private String getUnsupportedMessage() {
            return "Hierarchical UI doesn't support null comparisons";
        }
    }
    
    /**
     * Add a {@link Runnable} listener to be notified when any {@link ColorHandlers} associated to 
     * this class changes.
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
}
