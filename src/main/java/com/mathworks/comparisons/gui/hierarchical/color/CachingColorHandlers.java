/*
 * Precomputes, for every difference in a comparison's result, the background color and the set of
 * color bars that a delegate ColorHandlers would give, and answers later lookups from those maps
 * instead of calling the delegate again. Each cache sits in an AtomicReference, and refillCache
 * builds whole new maps before swapping them in, so readers always see a complete map. The
 * constructor installs empty maps before the first refill. As a result, lookups still work when no
 * result can be obtained: unknown differences get DiffTreeFactory.DEFAULT_ROW_COLOR and an empty
 * bar set.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.DiffTreeFactory;
import com.mathworks.comparisons.util.ContainerUtils;

import java.awt.Color;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implementation of {@link ColorHandlers} that maintains an internal cache of the colors and colorbars
 * associated to all differences of the comparison. Caches are refilled whenever 
 * {@link #refillCache(Comparison)} is called
 * 
 * @param <T> A difference paired with type S
 */
public class CachingColorHandlers<S, T extends Difference<S>> implements ColorHandlers<T> {
    private final ColorHandlers<T> fDelegate;
    private final AtomicReference<Map<T, Color>> fColorCache = new AtomicReference<>();
    private final AtomicReference<Map<T, Set<Color>>> fColorBarCache = new AtomicReference<>();

    public CachingColorHandlers(ColorHandlers<T> delegate, 
                                Comparison<? extends DiffResult<S, T>> comparison) {
        fDelegate = delegate;
        // Empty maps go in first because refillCache may return early without replacing them, and
        // the getters dereference these references with no null check.
        fColorCache.set(ContainerUtils.createThreadSafeHashMap(16, ContainerUtils.Concurrency.LOW));
        fColorBarCache.set(ContainerUtils.createThreadSafeHashMap(16, ContainerUtils.Concurrency.LOW));
        refillCache(comparison);
    }

    /**
     * Refills caches by pulling all the differences from the associated comparison
     */
    public void refillCache(Comparison<? extends DiffResult<S, T>> comparison) { 
        DiffResult<S, T> diffResult = null;
        try {
            // Both caught exceptions leave diffResult null, so the early return below keeps
            // whatever caches were already in place; on interruption the thread's interrupt flag
            // is restored.
            diffResult = comparison.getResult().get(); 
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
        }
        if (diffResult == null) {
            return;
        }
        // New maps are filled completely off to the side and only then published, so a concurrent
        // getColor never observes a half-filled cache.
        Map<T, Set<Color>> colorBarMap = new ConcurrentHashMap<>();
        Map<T, Color> colorMap = new ConcurrentHashMap<>();
        for (T diff : diffResult.getDifferences()) {
            Set<Color> colorBarSet = fDelegate.getColorBars(diff);
            colorBarMap.put(diff, colorBarSet);
            
            Color c = fDelegate.getColor(diff);
            colorMap.put(diff, c);
        }
        fColorBarCache.set(colorBarMap);
        fColorCache.set(colorMap);
    }

    @Override
    public Color getColor(T difference) {
        Map<T, Color> colorCache = fColorCache.get();
        final Color result = colorCache.get(difference);
        // Differences not present at the last refill fall back to the default row color rather
        // than null.
        return result != null ? result : DiffTreeFactory.DEFAULT_ROW_COLOR;
    }

    @Override
    public Set<Color> getColorBars(T difference) {
        Set<Color> colorBars = fColorBarCache.get().get(difference);
        return colorBars != null ? colorBars : Collections.<Color>emptySet();
    }
}
