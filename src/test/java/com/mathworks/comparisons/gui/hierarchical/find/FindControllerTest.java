/*
 * Tests FindController navigation over two fixed result locations, with roots 1 and 3, ordered by
 * root. The controller reads the current location from fCurrent and publishes what it finds in
 * fFound. fCriteria is the criteria notifier it is built with. The supplier gives it a new
 * navigable list of the results each time it is called.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.comparisons.util.SettableAlwaysNotify;
import com.mathworks.comparisons.util.SettableChangeNotifier;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class FindControllerTest {
    private final List<LocationPath> fResults = Arrays.<LocationPath>asList(new ImmutableLocation(1), new ImmutableLocation(3));
    private final SettableChangeNotifier<LocationPath> fCurrent = new SettableAlwaysNotify<LocationPath>(new EmptyLocation());
    private final SettableChangeNotifier<LocationPath> fFound = new SettableAlwaysNotify<LocationPath>(new EmptyLocation());
    private final SettableChangeNotifier<FindCriteria> fCriteria = new SettableAlwaysNotify<FindCriteria>(null);
    private FindController fController;

    @Before
    public void setUp() {
        // Locations compare by their integer root, so a current root of 2 falls between the two
        // results.
        Comparator<LocationPath> byRoot = Comparator.comparing(location -> location.<Integer>root());
        fController = FindController.newInstance(fCurrent, fFound, fCriteria,
                () -> new NavigableListAdapter<>(fResults, byRoot));
    }

    @Test
    public void nextBeforeAnyLocationOrCriteriaChangeFindsTheFirst() {
        fController.next();
        // With the current location still empty, next finds the first result, root 1.
        assertEquals(1, (int) fFound.get().<Integer>root());
    }

    @Test
    public void previousFromBetweenTheFirstTwoResultsFindsTheFirst() {
        fCurrent.set(new ImmutableLocation(2));
        fController.previous();
        assertEquals(1, (int) fFound.get().<Integer>root());
    }

    @Test
    public void previousBeforeTheFirstResultFindsNothingUnlessWrapping() {
        fCurrent.set(new ImmutableLocation(0));
        fController.previous();
        // Nothing lies before root 0, so the found location is empty.
        assertTrue(fFound.get().isEmpty());

        // The current location is reset to root 0, so the wrapping attempt starts from the same
        // place.
        fCurrent.set(new ImmutableLocation(0));
        fController.setWrapAround(true);
        fController.previous();
        // With wrap-around, previous from before the first result goes to the last result, root 3.
        assertEquals(3, (int) fFound.get().<Integer>root());
    }
}
