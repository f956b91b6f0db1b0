package com.mathworks.comparisons.gui.hierarchical.sub;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.color.ImmutableRenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.util.SubUIServiceSet;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.SetableUIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.register.ComparisonType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for maintaining sub comparison UI instances.
 *
 * It uses a cache of sub comparison UI factories passed in on construction. Whenever a sub
 * comparison type is encountered for the first time, a factory for it is added to that cache.
 *
 */
public class SubUIInstanceManager<S, T extends Difference<S> & Mergeable<S>> {
    /**
     * The factory cache is supplied by the caller and written to here, so factories created here
     * are shared with every other holder of the map.
     */
    private final Map<ComparisonType, SubUIFactory<? extends Comparison<?>>> fSubUIFactoryCache;
    /**
     * This cache is keyed by sub comparison, so different differences that map to the same sub
     * comparison share one UI.
     */
    private final Map<Comparison<?>, SubComparisonUI> fSubComparisonUICache = new HashMap<Comparison<?>, SubComparisonUI>();
    private final UIServiceSet fSubUIServiceSet;
    private final ColorHandlersStore<S, T, MergeDiffComparison<S, T>> fColorHandlersStore;
    private final Collection<ComparisonSide> fAllSides;
    private final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fComparisonNotifier;

    public SubUIInstanceManager(
            final Map<ComparisonType, SubUIFactory<? extends Comparison<?>>> subUIFactoryCache,
            final UIServiceSet subUIServiceSet,
            final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
            final ColorHandlersStore<S, T, MergeDiffComparison<S, T>> colorHandlersStore,
            final Collection<ComparisonSide> allSides) {
        fSubUIFactoryCache = subUIFactoryCache;
        // Sub UIs receive a SubUIServiceSet that wraps the given set, not the set itself.
        fSubUIServiceSet = new SubUIServiceSet(subUIServiceSet);
        fComparisonNotifier = comparisonNotifier;
        fColorHandlersStore = colorHandlersStore;
        fAllSides = allSides;

        // Invalidate all cached UIs on comparison changes.
        comparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                // A new comparison result brings new sub comparison instances, so UIs keyed by the
                // old ones can no longer be matched.
                fSubComparisonUICache.clear();
            }
        });
    }

    /*
     * Lazily try and create UI for sub comparison associated with the given difference.
     * It either reuses created UI from the cache if we've dealt with the same
     * sub comparison before or creates a new one otherwise.
     *
     * It might be the case that there is no difference in the updated comparison result.
     * Hence we can't have a difference specific cache for created sub comparison UI.
     * However, we might have the same sub comparison UI associated with different
     * differences. Hence caching sub comparison UI is still useful.
     */
    public SubComparisonUI getUI(final T difference) {
        final MergeDiffResult resultOrEmpty = ComparisonUtils.getResultOrEmpty(fComparisonNotifier.get().getComparison());
        // Returns null when the current result has no sub comparison for this difference.
        if (!resultOrEmpty.getSubComparisons().containsKey(difference)) {
            return null;
        }

        final Comparison<?> comparison = (Comparison<?>) resultOrEmpty.getSubComparisons().get(difference);
        SubComparisonUI ui = fSubComparisonUICache.get(comparison);
        // A failed creation is not cached, so a later call for the same sub comparison tries
        // again.
        if (ui == null) {
            final SubComparisonUI newUI = createNewUI(comparison, difference);
            if (newUI != null) {
                fSubComparisonUICache.put(comparison, newUI);
                ui = newUI;
            }
        }
        return ui;
    }

    private SubComparisonUI createNewUI(
            final Comparison<?> subComparison,
            final T difference) {
        // Only do two things:
        // 1) add the needed sub factory to the local cache of sub factories.
        // This is done in case there is no sub UI factory for this comparison type.
        addSubUIFactoryToCache(subComparison);
        // 2) create the needed UI.
        return createNewUIInstance(subComparison, difference);
    }

    /*
     * Check if the factory for the given comparison type is already present
     * in the factory cache.
     */
    private void addSubUIFactoryToCache(final Comparison<?> subComparison) {
        // The get-equals-null check also treats a key mapped to null as missing.
        if (fSubUIFactoryCache.get(subComparison.getType()) == null) {
            // There is no cached sub factory for this difference's sub comparison UI.
            // So we need to create one from the plugin contributed for the
            // sub comparison's type.
            final TreeSubUIPlugin<?> subUIPlugin = subComparison.getType().getPlugin(TreeSubUIPlugin.class);
            // Without a plugin the cache stays unchanged, and createNewUIInstance then returns
            // null.
            if (subUIPlugin != null) {
                final SubUIFactory<? extends Comparison<?>> subUIFactory = subUIPlugin.createSubUIFactory(fSubUIServiceSet);
                // Make sure we cache the created UI factory for efficient lookup later on.
                fSubUIFactoryCache.put(subComparison.getType(), subUIFactory);
            }
        }
    }

    /*
     * Create a new sub comparison UI instance for the given difference.
     */
    private <R extends Comparison<?>> SubComparisonUI createNewUIInstance(
            final R subComparison,
            final T difference) {
        // Look up the cached factory for this comparison type.
        @SuppressWarnings("unchecked")
        final SubUIFactory<R> subUIFactory =
                (SubUIFactory<R>) fSubUIFactoryCache.get(subComparison.getType());
        // Null here means the sub comparison's type contributed no TreeSubUIPlugin.
        if (subUIFactory == null) {
            return null;
        }

        return subUIFactory.create(createSubUIInstanceDataChangeNotifier(subComparison, difference));
    }

    private <R extends Comparison<?>> SetableUIChangeNotifier<SubUIInstanceData<R>> createSubUIInstanceDataChangeNotifier(
            final R subComparison,
            final T difference) {
        // This notifier only carries the UI's initial state. Nothing in this class sets new data
        // on it afterwards.
        return new SetableUIChangeNotifier<SubUIInstanceData<R>>(createSubUIInstanceData(subComparison, difference));
    }

    /*
     * Creates an instance of SubUIInstanceData from the given sub comparison and the render
     * colors of the given difference. An instance of SubUIInstanceData passed to a call to
     * SubUIFactory#create represents a sub UI's initial state.
     */
    private <R extends Comparison<?>> SubUIInstanceData<R> createSubUIInstanceData(
            final R subComparison,
            final T difference) {
        final RenderColorSpec renderColorSpec = ImmutableRenderColorSpec.fromDiff(fColorHandlersStore,
                                                                                  difference,
                                                                                  fAllSides);
        return new ImmutableSubUIInstanceData<R>(subComparison, renderColorSpec);
    }

}
