/*
 * Creates and caches SubComparisonUI instances for differences of the comparison held by the
 * notifier. getUI finds the sub comparison of a difference in the current result and returns the
 * UI cached for it. Failing that, it builds one from a factory found or created per comparison
 * type, seeded with data whose colors come from the difference's color handlers. Each built UI
 * receives its own data notifier, which is not set again afterwards. The factory map is passed in
 * and filled here, and the UI cache is cleared whenever the comparison notifier reports a change.
 */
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
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.gui.util.SettableDeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.toolbox.shared.computils.threads.EventDispatchExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SubUIInstanceManager<S, T extends Difference<S> & Mergeable<S>> {
    /**
     * Supplied by the caller and filled here. A type without a plugin is never stored, so its
     * plugin is looked up again on each call.
     */
    private final Map<ComparisonType, SubUIFactory<? extends Comparison<?>>> fSubUIFactoryCache;
    /**
     * One UI per sub comparison object, emptied whenever the comparison notifier changes.
     */
    private final Map<Comparison<?>, SubComparisonUI> fSubComparisonUICache = new HashMap<>();
    private final UIServiceSet fSubUIServiceSet;
    private final ColorHandlersStore<S, T> fColorHandlersStore;
    private final Collection<ComparisonSide> fAllSides;
    private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fComparisonNotifier;

    public SubUIInstanceManager(Map<ComparisonType, SubUIFactory<? extends Comparison<?>>> subUIFactoryCache,
            UIServiceSet subUIServiceSet,
            DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
            ColorHandlersStore<S, T> colorHandlersStore, Collection<ComparisonSide> allSides) {
        fSubUIFactoryCache = subUIFactoryCache;
        // Factories receive this SubUIServiceSet wrapper, not the service set passed in.
        fSubUIServiceSet = new SubUIServiceSet(subUIServiceSet);
        fComparisonNotifier = comparisonNotifier;
        fColorHandlersStore = colorHandlersStore;
        fAllSides = allSides;

        // Clearing on any change stops UIs made for an earlier comparison from being returned for
        // the new one.
        fComparisonNotifier.addListener(PureDeferredChangeListener.from(new Runnable() {
            @Override
            public void run() {
                fSubComparisonUICache.clear();
            }
        }));
    }

    /**
     * Retrieves a {@link SubComparisonUI} for the subcomponent associated with {@code difference}
     * @param difference The difference whose sub comparison should be shown
     * @return The UI instance, or null if there is none
     */
    public SubComparisonUI getUI(T difference) {
        MergeDiffComparison<S, T> comparison = fComparisonNotifier.get().getComparison();
        MergeDiffResult<S, T> result = ComparisonUtils.getResultOrEmpty(comparison);
        // A difference with no sub comparison returns null without creating a factory or UI.
        if (!result.getSubComparisons().containsKey(difference)) {
            return null;
        }

        Comparison<?> subComparison = result.getSubComparisons().get(difference);
        SubComparisonUI subComponentUI = fSubComparisonUICache.get(subComparison);
        // A null from createNewUI is not cached, so a sub comparison with no factory is retried on
        // each call.
        if (subComponentUI == null) {
            subComponentUI = createNewUI(subComparison, difference);
            if (subComponentUI == null) {
                return null;
            }
            fSubComparisonUICache.put(subComparison, subComponentUI);
        }
        return subComponentUI;
    }
    
    private SubComparisonUI createNewUI(Comparison<?> subComparison, T difference) {
        addSubUIFactoryToCache(subComparison);
        return createNewUIInstance(subComparison, difference);
    }
    
    private void addSubUIFactoryToCache(Comparison<?> subComparison) {
        // A plugin is asked for a factory only while its type has none cached, so this happens at
        // most once per type that has a plugin.
        if (fSubUIFactoryCache.get(subComparison.getType()) == null) {
            TreeSubUIPlugin<?> plugin = subComparison.getType().getPlugin(TreeSubUIPlugin.class);
            if (plugin != null) {
                @SuppressWarnings("unchecked")
                SubUIFactory<Comparison<?>> factory = (SubUIFactory<Comparison<?>>) plugin.createSubUIFactory(fSubUIServiceSet);
                fSubUIFactoryCache.put(subComparison.getType(), factory);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private <R extends Comparison<?>> SubComparisonUI createNewUIInstance(R comparison, T difference) {
        SubUIFactory<R> factory = (SubUIFactory<R>) fSubUIFactoryCache.get(comparison.getType());
        if (factory == null) {
            return null;
        }

        DeferredChangeNotifier<SubUIInstanceData<R>> instanceNotifier = createSubUIInstanceDataChangeNotifier(comparison, difference);
        return factory.create(instanceNotifier);
    }
    
    private <R extends Comparison<?>> SettableDeferredChangeNotifier<SubUIInstanceData<R>> createSubUIInstanceDataChangeNotifier(R comparison, T difference) {
        SubUIInstanceData<R> subUiInstanceData = createSubUIInstanceData(comparison, difference);
        // The notifier is seeded with the initial data and given an EventDispatchExecutor for its
        // deferred updates.
        return new SettableDeferredChangeNotifier<>(subUiInstanceData, new EventDispatchExecutor());
    }

    private <R extends Comparison<?>> SubUIInstanceData<R> createSubUIInstanceData(R comparison, T difference) {
        // Colors are derived from the parent difference through the color handler store across all
        // sides.
        RenderColorSpec colorSpec = ImmutableRenderColorSpec.fromDiff(fColorHandlersStore, difference, fAllSides);
        return new ImmutableSubUIInstanceData<>(comparison, colorSpec);
    }
}
