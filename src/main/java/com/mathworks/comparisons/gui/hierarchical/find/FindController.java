package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.toolbox.shared.computils.types.Retriever;

/**
 * Controller for Find functionality in a hierarchical comparison.
 * <br><br>
 * It keeps an iterator over the find results, which is recreated whenever the current
 * location or the find criteria change, and steps it forwards or backwards, publishing
 * each result to the find result notifier. If nothing is found, the find result is set
 * to an empty LocationPath (an EmptyLocation instance).
 */
public class FindController {
    /**
     * Guards every read and replacement of fFindResultIterator. Listener callbacks and
     * next/previous may run on different threads, hence the volatile fields.
     */
    private final Object fFindResultIteratorLock = new Object();
    private final SettableChangeNotifier<LocationPath> fCurrentLocation;
    private final SettableChangeNotifier<LocationPath> fFindResult;
    private final Retriever<Navigable<LocationPath>> fFindResultIteratorFactory;
    private final ChangeNotifier<FindCriteria> fFindCriteria;

    private volatile boolean fWrapAround = false;
    /**
     * True only while setFindResult publishes a result, so location changes caused by that
     * publication do not reset the iterator.
     */
    private volatile boolean fFindSetInProgress = false;
    private volatile NextPrevious<LocationPath> fFindResultIterator;

    private FindController(SettableChangeNotifier<LocationPath> currentLocation,
                           SettableChangeNotifier<LocationPath> findResult,
                           SettableChangeNotifier<FindCriteria> findCriteria,
                           Retriever<Navigable<LocationPath>> findResultIteratorFactory) {
        this.fCurrentLocation = currentLocation;
        this.fFindResult = findResult;
        this.fFindCriteria = findCriteria;
        this.fFindResultIteratorFactory = findResultIteratorFactory;
    }

    /**
     * Returns a new FindController which, when navigated, updates `findResult'.
     *
     * @param currentLocation currently navigated location. When it changes (other than
     *                        through a find), the controller re-creates its result
     *                        iterator at that location, or at the start if it is empty.
     * @param findResult the result of the latest find operation.
     * @param findCriteria the current find criteria. When it changes, the controller
     *                     re-creates its result iterator at the current location, or at
     *                     the start if that location is empty.
     * @param findResultIteratorFactory called every time a new result iterator is
     *                                  needed.
     * @return a new find controller as described above
     */
    public static FindController newInstance(SettableChangeNotifier<LocationPath>
                                                     currentLocation,
                                             SettableChangeNotifier<LocationPath>
                                                     findResult,
                                             SettableChangeNotifier<FindCriteria>
                                                     findCriteria,
                                             Retriever<Navigable<LocationPath>>
                                                     findResultIteratorFactory) {
        FindController instance = new FindController(currentLocation,
                findResult,
                findCriteria,
                findResultIteratorFactory);
        // No iterator exists until one of these listeners fires. next() and previous() create it
        // from the current location if neither has fired yet.
        instance.refreshIteratorOnLocationChange();
        instance.refreshIteratorOnCriteriaChange();
        return instance;
    }

    private void refreshIteratorOnCriteriaChange() {
        fFindCriteria.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                synchronized (fFindResultIteratorLock) {
                    if (fCurrentLocation.get().isEmpty()) {
                        fFindResultIterator = fFindResultIteratorFactory.get().newAtStart();
                    } else {
                        fFindResultIterator = fFindResultIteratorFactory.get()
                                .newAt(fCurrentLocation.get());
                    }
                }
            }
        });
    }

    private void refreshIteratorOnLocationChange() {
        fCurrentLocation.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                // Java monitors are reentrant. If a find-result listener moves the current
                // location on the same thread, this callback would replace the iterator in the
                // middle of next() or previous(). The flag skips that case, so stepping continues
                // from the found result.
                if (fFindSetInProgress) {
                    return;
                }
                synchronized (fFindResultIteratorLock) {
                    if (fCurrentLocation.get().isEmpty()) {
                        fFindResultIterator = fFindResultIteratorFactory.get().newAtStart();
                    } else {
                        fFindResultIterator = fFindResultIteratorFactory.get()
                                .newAt(fCurrentLocation.get());
                    }
                }
            }
        });
    }

    /**
     * Moves to the next find result, wrapping around to the first one if wrap-around is
     * on. If there is none, sets an empty find result.
     */
    public void next() {
        // Example with results [A, B], positioned at B. Without wrap-around, next() publishes an
        // empty result and parks the iterator at the end, so a following previous() returns B.
        // With wrap-around, next() restarts from the beginning and returns A.
        synchronized (fFindResultIteratorLock) {
            if (fFindResultIterator == null) {
                fFindResultIterator = newIteratorAtCurrentLocation();
            }
            if (fFindResultIterator.hasNext()) {
                fFindResultIterator.next();
                setFindResult(fFindResultIterator.get());
            } else if (fWrapAround) {
                fFindResultIterator = fFindResultIteratorFactory.get().newAtStart();

                if (fFindResultIterator.hasNext()) {
                    fFindResultIterator.next();
                    setFindResult(fFindResultIterator.get());
                } else {
                    setFindResult(new EmptyLocation());
                    // If even a restarted iterator has nothing, there are no results at all.
                    // Parking at the end keeps the iterator at the end of the list, so the next
                    // call repeats the same checks.
                    fFindResultIterator = fFindResultIteratorFactory.get().newAtEnd();
                }
            } else {
                setFindResult(new EmptyLocation());
                fFindResultIterator = fFindResultIteratorFactory.get().newAtEnd();
            }
        }
    }

    /**
     * Moves to the previous find result, wrapping around to the last one if wrap-around
     * is on. If there is none, sets an empty find result.
     */
    public void previous() {
        // Mirror of next(): an exhausted backward step parks the iterator at the start, so a
        // following next() returns the first result.
        synchronized (fFindResultIteratorLock) {
            if (fFindResultIterator == null) {
                fFindResultIterator = newIteratorAtCurrentLocation();
            }
            if (fFindResultIterator.hasPrevious()) {
                fFindResultIterator.previous();
                setFindResult(fFindResultIterator.get());
            } else if (fWrapAround) {
                fFindResultIterator = fFindResultIteratorFactory.get().newAtEnd();

                if (fFindResultIterator.hasPrevious()) {
                    fFindResultIterator.previous();
                    setFindResult(fFindResultIterator.get());
                } else {
                    setFindResult(new EmptyLocation());
                    fFindResultIterator = fFindResultIteratorFactory.get().newAtStart();
                }
            } else {
                setFindResult(new EmptyLocation());
                fFindResultIterator = fFindResultIteratorFactory.get().newAtStart();
            }
        }
    }

    /**
     * Turn on or off Wrap-around. See the method next().
     */
    public void setWrapAround(boolean wrapAround) {
        this.fWrapAround = wrapAround;
    }

    private NextPrevious<LocationPath> newIteratorAtCurrentLocation() {
        if (fCurrentLocation.get().isEmpty()) {
            return fFindResultIteratorFactory.get().newAtStart();
        }
        return fFindResultIteratorFactory.get().newAt(fCurrentLocation.get());
    }

    private void setFindResult(LocationPath findResult) {
        // The finally block clears the flag even if a result listener throws; otherwise every
        // later location change would be ignored.
        try {
            fFindSetInProgress = true;
            fFindResult.set(findResult);
        } finally {
            // Important to unset this variable
            fFindSetInProgress = false;
        }
    }
}
