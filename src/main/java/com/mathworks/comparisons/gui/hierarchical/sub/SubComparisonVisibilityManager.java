/*
 * Tracks which sub comparison UI is shown for the currently selected tree location and keeps its
 * instance data current. When the location notifier fires, the listener drops the previous
 * location from the visible map, looks up the sub comparison for the new location, reuses or
 * creates a SubComparisonUI for it and publishes the new map. There is one UI and one settable
 * data notifier per comparison type, so a UI is fed new data rather than rebuilt, and factories
 * are cached per plugin. Color changes and updateSubUIInstanceData push fresh color specs to
 * visible UIs, and dispose() detaches both listeners and disposes the created UIs.
 */
package com.mathworks.comparisons.gui.hierarchical.sub;

import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.LocationUtils;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersLocationAdapter;
import com.mathworks.comparisons.gui.hierarchical.color.ImmutableRenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.SettableDeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.util.Disposable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SubComparisonVisibilityManager<S, T extends Difference<S> & Mergeable<S>> implements Disposable {
    /**
     * One UI per comparison type, reused for every later location whose sub comparison has the
     * same type.
     */
    private final Map<ComparisonType, SubComparisonUI> fAvailableSubUITypes = new HashMap<>();
    private final DeferredChangeNotifier<MergeDiffComparison<S, T>> fComparisonNotifier;
    private final ChangeNotifier<LocationPath> fCurrentLocationNotifier;

    /**
     * Data notifier each UI was created with; setting a value here is how a reused UI receives a
     * new comparison and colors.
     */
    private final Map<SubComparisonUI, SettableDeferredChangeNotifier<SubUIInstanceData<MergeComparison<?>>>> fSubComparisonNotifiers = new HashMap<>();
    /**
     * Factories are created once per plugin with the service set and kept across location changes.
     */
    private final Map<TreeSubUIPlugin<?>, SubUIFactory<MergeComparison<?>>> fSubUIFactories = new HashMap<>();
    private final ColorHandlersLocationAdapter fColorHandlersLocationAdapter;
    private final UIServiceSet fUIServiceSet;
    private final Collection<ComparisonSide> fAllSides;
    private final SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> fVisibleSubComparisons;
    private final ChangeNotifier.ChangeListener fLocationListener;
    private final Runnable fColorListener;

    public SubComparisonVisibilityManager(DeferredChangeNotifier<MergeDiffComparison<S, T>> comparisonNotifier,
            ChangeNotifier<LocationPath> currentLocationNotifier,
            SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> visibleSubComparisons,
            ColorHandlersLocationAdapter colorHandlersLocationAdapter,
            Collection<ComparisonSide> allSides, UIServiceSet uiServiceSet) {
        fComparisonNotifier = comparisonNotifier;
        fCurrentLocationNotifier = currentLocationNotifier;
        fVisibleSubComparisons = visibleSubComparisons;
        fColorHandlersLocationAdapter = colorHandlersLocationAdapter;
        fAllSides = allSides;
        fUIServiceSet = uiServiceSet;

        // The location listener's constructor reads the current location, so
        // fCurrentLocationNotifier must be assigned before this line.
        fLocationListener = new UpdateSubComparisonsOnCurrentDifferenceChange(visibleSubComparisons);
        fCurrentLocationNotifier.addListener(fLocationListener);
        fColorListener = new UpdateSubUIInstanceDataOnNodeColorChanges();
        fColorHandlersLocationAdapter.addListener(fColorListener);
    }

    /**
     * Returns null when the location has no sub comparison or its type has no TreeSubUIPlugin. For
     * a type seen before, the existing UI gets new instance data through its notifier. Otherwise a
     * factory builds a UI around a new notifier seeded with the data, and both are recorded by
     * type.
     */
    private SubComparisonUI getAndUpdateSubComparisonUI(DiffLocation<?, ?> location) {
        MergeComparison<?> subComparison = getSubComparison(location);
        if (subComparison == null) {
            return null;
        }
        SubComparisonUI subComponentUI = fAvailableSubUITypes.get(subComparison.getType());
        if (subComponentUI != null) {
            fSubComparisonNotifiers.get(subComponentUI).set(createSubUIInstanceData(location, subComparison));
            return subComponentUI;
        }

        TreeSubUIPlugin<?> plugin = subComparison.getType().getPlugin(TreeSubUIPlugin.class);
        if (plugin == null) {
            return null;
        }
        SubUIFactory<MergeComparison<?>> factory = fSubUIFactories.get(plugin);
        if (factory == null) {
            factory = cast(plugin.createSubUIFactory(fUIServiceSet));
            fSubUIFactories.put(plugin, factory);
        }
        // Guava's direct executor runs submitted tasks in the calling thread.
        SettableDeferredChangeNotifier<SubUIInstanceData<MergeComparison<?>>> subUIInstanceDataNotifier = new SettableDeferredChangeNotifier<>(createSubUIInstanceData(location, subComparison), MoreExecutors.directExecutor());
        SubComparisonUI subComparisonUI = factory.create(subUIInstanceDataNotifier);
        fSubComparisonNotifiers.put(subComparisonUI, subUIInstanceDataNotifier);
        fAvailableSubUITypes.put(subComparison.getType(), subComparisonUI);
        return subComparisonUI;
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <V extends Difference<U> & Mergeable<U>, U> MergeComparison<?> getSubComparison(DiffLocation<U, V> location) {
        return (MergeComparison<?>) ComparisonUtils.getResultOrEmpty(location.getComparison()).getSubComparisons().get(location.getDifference());
    }

    private SubUIInstanceData<MergeComparison<?>> createSubUIInstanceData(DiffLocation<?, ?> location, MergeComparison<?> comparison) {
        // Colors are derived from the color handlers at this location across every side in
        // fAllSides.
        RenderColorSpec colorSpec = ImmutableRenderColorSpec.fromLocation(fColorHandlersLocationAdapter, location, fAllSides);
        return new ImmutableSubUIInstanceData<MergeComparison<?>>(comparison, colorSpec);
    }

    @SuppressWarnings("unchecked")
    private static <C extends Comparison<?>> SubUIFactory<C> cast(SubUIFactory<?> subUIFactory) {
        return (SubUIFactory<C>) subUIFactory;
    }

    public <U, V extends Difference<U> & Mergeable<U>> void updateSubUIInstanceData(DiffLocation<U, V> location) {
        // Only acts when a UI is currently visible for exactly this location; otherwise the call
        // is ignored.
        SubComparisonUI ui = fVisibleSubComparisons.get().get(location);
        if (ui == null) {
            return;
        }
        fSubComparisonNotifiers.get(ui).set(createSubUIInstanceData(location, getSubComparison(location)));
    }
    
    @Override
    public void dispose() {
        // Factories and notifier maps are kept; only the created UIs are disposed and forgotten.
        fCurrentLocationNotifier.removeListener(fLocationListener);
        fColorHandlersLocationAdapter.removeListener(fColorListener);
        for (SubComparisonUI subUI : fAvailableSubUITypes.values()) {
            subUI.dispose();
        }
        fAvailableSubUITypes.clear();
    }

    private class UpdateSubComparisonsOnCurrentDifferenceChange implements ChangeNotifier.ChangeListener {
        private final SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> fVisibleSubComparisons;
        /**
         * Location added to the visible map on the previous change, removed before the new one is
         * added.
         */
        private DiffLocation<?, ?> fPreviousLocation;
        
        public UpdateSubComparisonsOnCurrentDifferenceChange(SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> visibleSubComparisons) {
            fVisibleSubComparisons = visibleSubComparisons;
            fPreviousLocation = getCurrentLocation();
        }
        
        private DiffLocation<?, ?> getCurrentLocation() {
            return LocationUtils.getLastTreeLocation(fCurrentLocationNotifier);
        }

        @Override
        public void changed() {
            // Works on a copy, so the published map is replaced rather than mutated. Example: with
            // {A→ui1} shown and the selection moving from A to B whose sub comparison has the same
            // type, A is removed and B→ui1 is put, publishing {B→ui1}.
            Map<DiffLocation<?, ?>, SubComparisonUI> newVisibleComparisons = new HashMap<>(fVisibleSubComparisons.get());
            if (fPreviousLocation != null) {
                newVisibleComparisons.remove(fPreviousLocation);
            }
            
            DiffLocation<?, ?> currentLocation = getCurrentLocation();
            if (currentLocation != null) {
                SubComparisonUI subComparisonUI = getAndUpdateSubComparisonUI(currentLocation);
                if (subComparisonUI != null) {
                    newVisibleComparisons.put(currentLocation, subComparisonUI);
                }
            }
            fVisibleSubComparisons.set(newVisibleComparisons);
            // Stored even when null, so the next change has nothing to remove.
            fPreviousLocation = currentLocation;
        }
    }

    /**
     * Rebuilds instance data for every visible entry so its color spec follows the current node
     * colors.
     */
    private class UpdateSubUIInstanceDataOnNodeColorChanges implements Runnable {
        @Override
        public void run() {
            for (final Map.Entry<DiffLocation<?, ?>, SubComparisonUI> entry : fVisibleSubComparisons.get().entrySet()) {
                final SettableDeferredChangeNotifier<SubUIInstanceData<MergeComparison<?>>> notifier = fSubComparisonNotifiers.get(entry.getValue());
                MergeComparison<?> subComparison = getSubComparison(entry.getKey());
                // Entries whose location no longer has a sub comparison are skipped and keep their
                // previous data.
                if (subComparison == null) {
                    continue;
                }
                notifier.set(createSubUIInstanceData(entry.getKey(), subComparison));
            }
        }
    }
}
