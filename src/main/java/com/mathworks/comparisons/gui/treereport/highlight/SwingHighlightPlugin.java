package com.mathworks.comparisons.gui.treereport.highlight;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.report.ComparisonReport;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.Notifier;

import java.util.function.Supplier;

/**
 * Creates a HighlightManager for the differences of a comparison report.
 */
public interface SwingHighlightPlugin<S, T extends Difference<S> & Mergeable<S>> {
    /**
     * The report comes as a supplier, so the manager can obtain it when needed rather than at
     * creation.
     */
    HighlightManager<T> createHighlightManager( Arguments<S, T> arguments, Supplier<ComparisonReport> reportSupplier );
    
    /**
     * Groups the notifiers and the logger a plugin needs, so new inputs can be added without
     * changing the factory signature.
     */
    interface Arguments<S, T extends Difference<S> & Mergeable<S>> {
        /**
         * A notifier of the filtered comparison. Whenever the value is changed,
         * its listeners receive the updated comparison.
         */
        DeferredChangeNotifier<MergeDiffComparison<S, T>> getFilteredComparisonNotifier();
        
        /**
         * Listeners receive the newly selected location path.
         */
        ChangeNotifier<LocationPath> getCurrentLocationNotifier();
        
        /**
         * Listeners receive the new top and bottom side placement.
         */
        ChangeNotifier<Layout<ComparisonSide>> getLayoutNotifier();
        
        Logger getLogger();
        
        /**
         * A notifier that can be fired at the end of background calculations on the
         * application's main data.
         */
        Notifier getPrePublishNotifier();
    }
}
