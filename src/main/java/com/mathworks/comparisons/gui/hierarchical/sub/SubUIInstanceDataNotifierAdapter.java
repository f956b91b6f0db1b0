package com.mathworks.comparisons.gui.hierarchical.sub;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.util.DeferredChangeListener;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.UIDataChangeListenerExecutor;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Presents a comparison notifier as a notifier of SubUIInstanceData. Each comparison is paired
 * with the parent colors fixed at construction.
 */
public class SubUIInstanceDataNotifierAdapter<S, T extends Difference<S> & Mergeable<S>> implements DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> {

    private final RenderColorSpec fParentItemDiffColors;
    /**
     * Volatile, so get() on any thread sees the value last written by calculateData.
     */
    private volatile SubUIInstanceData<MergeDiffComparison<S, T>> fSubUIInstanceData;
    /**
     * Copy-on-write, so adding or removing listeners during a notification does not disturb the
     * iteration in progress.
     */
    private final Collection<DeferredChangeListener<? super SubUIInstanceData<MergeDiffComparison<S, T>>, ?>> fUIDataChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Constructs a new SubUIInstanceDataNotifierAdapter based on the data within a ComparisonNotifier
     * @param comparisonNotifier The notifier from which to derive the MergeDiffComparison for the created SubUIInstanceData
     * @param itemDiffColors The colors of the parent item with which the SubUIInstanceData will be associated
     */
    public SubUIInstanceDataNotifierAdapter(DeferredChangeNotifier<MergeDiffComparison<S, T>> comparisonNotifier,
                                            RenderColorSpec itemDiffColors) {
        // Must be assigned before the listener is built, because its constructor already creates
        // data from these colors.
        fParentItemDiffColors = itemDiffColors;
        // The listener's constructor fills fSubUIInstanceData from the notifier's current value.
        // That way get() has data before the first change.
        comparisonNotifier.addListener(new ComparisonNotifierListener(comparisonNotifier));
    }

    @Override
    public SubUIInstanceData<MergeDiffComparison<S, T>> get() {
        return fSubUIInstanceData;
    }

    @Override
    public <V> void addListener(DeferredChangeListener<? super SubUIInstanceData<MergeDiffComparison<S, T>>, V> listener) {
        fUIDataChangeListeners.add(listener);
    }

    @Override
    public <V> void removeListener(DeferredChangeListener<? super SubUIInstanceData<MergeDiffComparison<S, T>>, V> listener) {
        fUIDataChangeListeners.remove(listener);
    }

    /**
     * This class is responsible for creating the SubUIinstanceData and sending it to
     * its listeners whenever the comparison notifier reports a new comparison.
     */
    private class ComparisonNotifierListener implements DeferredChangeListener<MergeDiffComparison<S, T>, Runnable> {
        private final DeferredChangeNotifier<MergeDiffComparison<S, T>> fComparisonNotifier;

        public ComparisonNotifierListener(DeferredChangeNotifier<MergeDiffComparison<S, T>> comparisonNotifier) {
            fComparisonNotifier = comparisonNotifier;
            fSubUIInstanceData = createSubUIInstanceData(fComparisonNotifier.get());
        }

        @Override
        public Runnable calculateData(MergeDiffComparison<S, T> input) {
            // Stored at once, before listeners' deferred updates run. get() can therefore return
            // new data while listeners still show the old.
            fSubUIInstanceData = createSubUIInstanceData(input);
            final UIDataChangeListenerExecutor<SubUIInstanceData<MergeDiffComparison<S, T>>> uiDataChangeListenerNotifier = new UIDataChangeListenerExecutor<>(fUIDataChangeListeners);
            // Each listener's calculation runs now. Their deferred updates wait for the returned
            // Runnable.
            final Map<DeferredChangeListener<? super SubUIInstanceData<MergeDiffComparison<S, T>>, ?>, ?> listenerData = uiDataChangeListenerNotifier.calculateData(fSubUIInstanceData);
            return new Runnable() {
                @Override
                public void run() {
                    uiDataChangeListenerNotifier.updateDeferred(listenerData);
                }
            };
        }

        @Override
        public void updateDeferred(Runnable calculatedData) {
            // Runs the Runnable from calculateData, so listeners update wherever the notifier
            // calls this method.
            calculatedData.run();
        }

        /**
         * Generates SubUIInstanceData with the given table comparison and the saved RenderColorSpec
         * @param tableComparison The MergeDiffComparison to be associated with the SubUIInstanceData
         * @return the SubUIInstanceData
         */
        private SubUIInstanceData<MergeDiffComparison<S, T>> createSubUIInstanceData(MergeDiffComparison<S, T> tableComparison) {
            return new ImmutableSubUIInstanceData<>(tableComparison, fParentItemDiffColors);
        }
    }
}
