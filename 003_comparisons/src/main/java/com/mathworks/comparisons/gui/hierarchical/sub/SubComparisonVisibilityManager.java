package com.mathworks.comparisons.gui.hierarchical.sub;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.color.ImmutableRenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.SetableUIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.util.Disposable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one sub comparison UI per comparison type and reuses it for every difference whose sub
 * comparison has that type. It publishes which difference currently shows which UI through the
 * visible map.
 */
public class SubComparisonVisibilityManager<S, T extends Difference<S> & Mergeable<S>> implements Disposable {
    /**
     * Only one UI exists per type. Showing another difference of the same type replaces the data
     * in that UI's notifier rather than creating a second UI.
     */
    private final Map<ComparisonType, SubComparisonUI> fAvailableSubUITypes = new HashMap<ComparisonType, SubComparisonUI>();
    private final Map<SubComparisonUI, SetableUIChangeNotifier<SubUIInstanceData<MergeComparison<?>>>> fSubComparisonNotifiers =
            new HashMap<SubComparisonUI, SetableUIChangeNotifier<SubUIInstanceData<MergeComparison<?>>>>();

    private final UIChangeNotifier<MergeDiffComparison<S, T>> fComparisonNotifier;
    private final ChangeNotifier<T> fCurrentDifferenceNotifier;
    private final SetableChangeNotifier<Map<T, SubComparisonUI>> fVisibleSubComparisons;
    private final ColorHandlersStore<S, T, MergeDiffComparison<S, T>> fColorHandlersStore;
    private final Collection<ComparisonSide> fAllSides;
    private final Map<TreeSubUIPlugin<?>, SubUIFactory<MergeComparison<?>>> fSubUIFactories =
            new HashMap<TreeSubUIPlugin<?>, SubUIFactory<MergeComparison<?>>>();
    private final UIServiceSet fUIServiceSet;

    public SubComparisonVisibilityManager(
            final UIChangeNotifier<MergeDiffComparison<S, T>> comparisonNotifier,
            final ChangeNotifier<T> currentDifferenceNotifier,
            final SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons,
            final ColorHandlersStore<S, T, MergeDiffComparison<S, T>> colorHandlersStore,
            final Collection<ComparisonSide> allSides,
            final UIServiceSet uiServiceSet) {
        fComparisonNotifier = comparisonNotifier;
        fCurrentDifferenceNotifier = currentDifferenceNotifier;
        fVisibleSubComparisons = visibleSubComparisons;
        fColorHandlersStore = colorHandlersStore;
        fAllSides = allSides;
        fUIServiceSet = uiServiceSet;

        // This listener reads fCurrentDifferenceNotifier when it is constructed, so the field must
        // be assigned before this line.
        fCurrentDifferenceNotifier.addListener(new UpdateSubComparisonsOnCurrentDifferenceChange(visibleSubComparisons));
        fColorHandlersStore.addListener(new UpdateSubUIInstanceDataOnNodeColorChanges());
    }

    /**
     * Gets a sub comparison UI for the given difference and updates its notifier
     * with new data required to populate this UI.
     */
    @SuppressWarnings("unchecked")
    private SubComparisonUI getAndUpdateSubComparisonUI(final T difference) {
        // When the difference has no sub comparison, no UI is shown for it.
        final MergeComparison<?> subComparison = getSubComparison(difference);
        if (subComparison == null) {
            return null;
        }

        final SubComparisonUI existingUI = fAvailableSubUITypes.get(subComparison.getType());
        if (existingUI != null) {
            // Setting new data on the shared notifier makes the existing UI display this
            // difference instead of the one it showed before.
            fSubComparisonNotifiers.get(existingUI).set(createSubUIInstanceData(difference, subComparison));
            return existingUI;
        }

        // This code is only executed when encountering UI for a sub comparison type for
        // the first time. After that, a notifier is fetched from the cache and
        // just updated with new data.
        final TreeSubUIPlugin subUIPlugin = subComparison.getType().getPlugin(TreeSubUIPlugin.class);
        if (subUIPlugin == null) {
            return null;
        }

        // Factories are keyed by plugin instance, so a plugin serving several comparison types
        // creates its factory only once.
        SubUIFactory<MergeComparison<?>> factory = fSubUIFactories.get(subUIPlugin);
        if (factory == null) {
            factory = subUIPlugin.createSubUIFactory(fUIServiceSet);
            fSubUIFactories.put(subUIPlugin, factory);
        }

        // The notifier already holds this difference's data when the factory receives it, so the
        // new UI starts out populated.
        final SetableUIChangeNotifier<SubUIInstanceData<MergeComparison<?>>> notifier =
                new SetableUIChangeNotifier<SubUIInstanceData<MergeComparison<?>>>(createSubUIInstanceData(difference, subComparison),
                                                                                   true);
        final SubComparisonUI ui = factory.create(notifier);
        fSubComparisonNotifiers.put(ui, notifier);
        // A type is cached only after its UI has been created. Types without a plugin are looked
        // up again on every call.
        fAvailableSubUITypes.put(subComparison.getType(), ui);
        return ui;
    }

    private MergeComparison<?> getSubComparison(final T difference) {
        return ComparisonUtils.getResultOrEmpty(fComparisonNotifier.get()).getSubComparisons().get(difference);
    }

    /*
     * Creates an instance of SubUIInstanceData for the given difference and its sub comparison.
     */
    private SubUIInstanceData<MergeComparison<?>> createSubUIInstanceData(
            final T difference,
            final MergeComparison<?> comparison) {
        final RenderColorSpec renderColorSpec = ImmutableRenderColorSpec.fromDiff(fColorHandlersStore,
                                                                                  difference,
                                                                                  fAllSides);
        return new ImmutableSubUIInstanceData<MergeComparison<?>>(comparison, renderColorSpec);
    }

    /**
     * This does nothing unless the difference's sub UI is currently visible.
     */
    public void updateSubUIInstanceData(final T difference) {
        final SubComparisonUI ui = fVisibleSubComparisons.get().get(difference);
        if (ui == null) {
            // Nothing to do, this difference's sub UI is invisible.
            return;
        }

        fSubComparisonNotifiers.get(ui).set(
                createSubUIInstanceData(difference, ComparisonUtils
                        .getResultOrEmpty(fComparisonNotifier.get()).getSubComparisons().get(difference)));
    }

    /**
     * A listener that updates the set of visible sub comparisons when the current difference
     * changes. It removes the previous difference's sub comparison and
     * adds just the sub comparison for the current difference (if any).
     */
    private class UpdateSubComparisonsOnCurrentDifferenceChange implements ChangeNotifier.ChangeListener {
        private final SetableChangeNotifier<Map<T, SubComparisonUI>> fVisibleSubComparisons;
        private T fPreviousDifference;

        public UpdateSubComparisonsOnCurrentDifferenceChange(
                final SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons) {
            fVisibleSubComparisons = visibleSubComparisons;
            // Starts from the difference that is current at construction, so the first change
            // removes that difference's entry.
            fPreviousDifference = fCurrentDifferenceNotifier.get();
        }
        @Override
        public void changed() {
            // Copy the set of currently visible sub comparisons.
            final Map<T, SubComparisonUI> visibleSubComparisons =
                    new HashMap<T, SubComparisonUI>(fVisibleSubComparisons.get());

            // Remove the previous difference's sub comparison UI.
            if (fPreviousDifference != null) {
                visibleSubComparisons.remove(fPreviousDifference);
            }

            // Add a sub comparison for the current difference in case there is one.
            final Difference<?> newCurrentDifference = fCurrentDifferenceNotifier.get();
            if (newCurrentDifference != null) {
                final SubComparisonUI ui = getAndUpdateSubComparisonUI((T)newCurrentDifference);
                if (ui != null) {
                    visibleSubComparisons.put((T) newCurrentDifference, ui);
                }
            }
            // A new map is published instead of modifying the old one, so holders of the previous
            // map never see it change.
            fVisibleSubComparisons.set(visibleSubComparisons);
            // This is recorded even when it is null or has no UI, so the next change removes the
            // correct entry, or none.
            fPreviousDifference = (T) newCurrentDifference;
        }
    }

    /**
     * A listener that updates UI data for each visible sub comparison's UI when
     * one of the nodes changes its color.
     */
    private class UpdateSubUIInstanceDataOnNodeColorChanges implements Runnable {
        @Override
        public void run() {
            // Loop over all currently visible sub comparison UIs.
            for (final Map.Entry<T, SubComparisonUI> entry : fVisibleSubComparisons.get().entrySet()) {
                // This sub UI is currently visible, update its data.
                final SetableUIChangeNotifier<SubUIInstanceData<MergeComparison<?>>> notifier =
                        fSubComparisonNotifiers.get(entry.getValue());
                final MergeComparison<?> comparison = getSubComparison(entry.getKey());
                if (comparison == null) {
                    continue;
                }
                notifier.set(createSubUIInstanceData(entry.getKey(), comparison));
            }

        }
    }

    @Override
    public void dispose() {
        // Every UI created here is stored under exactly one type, so each is disposed once.
        for (final SubComparisonUI ui : fAvailableSubUITypes.values()) {
            ui.dispose();
        }
    }
}
