/*
 * Bundles the notifiers and logger that a highlight plugin needs into one object whose fields are
 * set once in the constructor and only read afterwards. The four-argument constructor delegates to
 * the five-argument one, supplying a new AlwaysNotify as the pre-publish notifier. Each getter
 * returns its stored reference unchanged.
 */
package com.mathworks.comparisons.gui.treereport.highlight;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.util.AlwaysNotify;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.Notifier;

/**
 * An immutable implementation of {@link SwingHighlightPlugin.Arguments}.
 */
public class ImmutableArguments<S, T extends Difference<S> & Mergeable<S>> implements SwingHighlightPlugin.Arguments<S, T> {
    /**
     * Returned by getFilteredComparisonNotifier, so listeners added through it receive each
     * updated MergeDiffComparison in two phases, calculate then deferred update.
     */
    private final DeferredChangeNotifier<MergeDiffComparison<S, T>> fChangeNotifier;
    private final ChangeNotifier<LocationPath> fCurrentLocationNotifier;
    private final ChangeNotifier<Layout< ComparisonSide >> fLayoutNotifier;
    private final Logger fLogger;
    /**
     * Meant to be fired at the end of background calculations on the application's main data, per
     * the Arguments contract.
     */
    private final Notifier fPrePublishNotifier;

    public ImmutableArguments( DeferredChangeNotifier<MergeDiffComparison<S, T>> changeNotifier,
                               ChangeNotifier<LocationPath> currentLocationNotifier,
                               ChangeNotifier<Layout< ComparisonSide >> layoutNotifier,
                               Logger logger ) {
        // Callers without their own pre-publish notifier get a fresh AlwaysNotify here, so
        // getPrePublishNotifier never returns null when this constructor is used.
        this( changeNotifier, currentLocationNotifier, layoutNotifier, logger,
                new AlwaysNotify() );
    }

    public ImmutableArguments( DeferredChangeNotifier<MergeDiffComparison<S, T>> changeNotifier,
                               ChangeNotifier<LocationPath> currentLocationNotifier,
                               ChangeNotifier<Layout< ComparisonSide >> layoutNotifier,
                               Logger logger,
                               Notifier prePublishNotifier ) {
        // No argument is checked for null, so whatever is passed in, null included, is handed back
        // as-is by the matching getter.
        fChangeNotifier = changeNotifier;
        fCurrentLocationNotifier = currentLocationNotifier;
        fLayoutNotifier = layoutNotifier;
        fLogger = logger;
        fPrePublishNotifier = prePublishNotifier;
    }

    @Override
    public DeferredChangeNotifier<MergeDiffComparison<S, T>> getFilteredComparisonNotifier() {
        return fChangeNotifier;
    }

    @Override
    public ChangeNotifier<LocationPath> getCurrentLocationNotifier() {
        return fCurrentLocationNotifier;
    }

    @Override
    public ChangeNotifier<Layout< ComparisonSide >> getLayoutNotifier() {
        return fLayoutNotifier;
    }

    @Override
    public Logger getLogger() {
        return fLogger;
    }

    @Override
    public Notifier getPrePublishNotifier() {
        return fPrePublishNotifier;
    }
}
