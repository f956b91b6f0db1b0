package com.mathworks.comparisons.gui.hierarchical.table.button;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Manager for whether compare buttons should be visible
 * given multiple instances of the same
 * {@code TableCellRenderer}, one per compared side.
 * <p>
 * This {@code CompareButtonVisibilityManager} is intended to be
 * used in tandem with {@code TableCellRenderer}s to configure
 * whether or not a compare button should be shown. Given a renderer
 * stack, a {@code CompareButtonPaintingRenderer}, for example can
 * access a state manager for buttons specific to each {@code Difference}.
 * A {@code ButtonState} is shared by all sides of the {@code Difference},
 * so a button is shown on every side as soon as one side requires it.
 */
@ThreadCheck(access = OnlyEDT.class)
public class CompareButtonVisibilityManager<S, T extends Difference<S>> {

    private final Map<T, ButtonState> fTableStateMap = new HashMap<>();
    private final TableRepaintNotifier fTableNotifier;
    private final Collection<ComparisonSide> fComparisonSides;

    /**
     * Constructor for the {@code CompareButtonVisibilityManager}.
     * @param notifier A notifier that, upon a signal of some change to a table's data,
     *                 causes all stored button states to be discarded.
     */
    public CompareButtonVisibilityManager(DeferredChangeNotifier<?> notifier,
                                          TableRepaintNotifier tableNotifier,
                                          Collection<ComparisonSide> comparisonSides) {
        fTableNotifier = tableNotifier;
        fComparisonSides = comparisonSides;
        notifier.addListener(PureDeferredChangeListener.from(new Runnable() {
            @Override
            public void run() {
                fTableStateMap.clear();
            }
        }));
    }

    /**
     * Retrieve a state manager for the given difference.
     * @param difference A difference to which a compare button may belong.
     * @return A {@code ButtonState} manager that can be consulted as to whether
     *         the {@code difference} should show buttons. In addition, the tables
     *         of the other sides are notified upon a change to whether or not
     *         buttons should be visible.
     */
    public ButtonState getStateForDifference(T difference) {
        ButtonState state = fTableStateMap.get(difference);
        if (null != state) {
            return state;
        }
        state = new ButtonState(fComparisonSides, fTableNotifier);
        fTableStateMap.put(difference, state);
        return state;
    }

    /**
     * An object containing a state for which table should or should not display compare buttons.
     */
    public static class ButtonState {

        private final Collection<ComparisonSide> fComparisonSides;
        private final Collection<ComparisonSide> fSidesRequiringButtons;
        private final TableRepaintNotifier fTableNotifier;

        private boolean fShouldShowButtons;

        /**
         * Constructor for the {@code ButtonState}.
         * @param comparisonSides A collection of sides that we wish to monitor for the presence (or lack thereof) of compare buttons.
         * @param notifier A notifier in order to notify tables of a change in button visibility.
         */
        private ButtonState(final Collection<ComparisonSide> comparisonSides,
                            final TableRepaintNotifier notifier) {
            fComparisonSides = comparisonSides;
            fSidesRequiringButtons = new HashSet<>(fComparisonSides.size());
            fTableNotifier = notifier;
            fShouldShowButtons = false;
        }

        /**
         * Check whether the compare button across a table of {@code ComparisonSide}
         * should or should not be displayed.
         * @return {@code true} if buttons for the difference owning this state
         * should be displayed across all tables; otherwise {@code false}.
         */
        public boolean get() {
            return fShouldShowButtons;
        }

        /**
         * Set whether or not our difference requires compare buttons.
         * @param side The side that we are indicating as requiring buttons.
         * @param requiresButtons Whether the side requires buttons. Buttons are displayed
         * on all sides as long as at least one side requires them.
         */
        public void set(final ComparisonSide side, final boolean requiresButtons) {
            if (setAndDetermineChanged(side, requiresButtons)) {
                // We need to signal that a change has been made.
                notifyTablesOfChange(side);
            }
        }

        private boolean setAndDetermineChanged(ComparisonSide side, boolean status) {
            boolean oldButtonState = determineShouldShow();
            if (status == updateSide(side, status)) {
                // If our state did not change, so then no need for
                // us to change either.
                return false;
            } else { // Now we're guaranteed to change
                fShouldShowButtons = determineShouldShow();
                return fShouldShowButtons != oldButtonState;
            }
        }

        /**
         * Record whether the given side requires a button.
         * @param side The side to update.
         * @param status Whether the side now requires a button.
         * @return {@code true} if this side was known as requiring a button before the update.
         */
        private boolean updateSide(ComparisonSide side, boolean status) {
            boolean sideWasRequiring = fSidesRequiringButtons.contains(side);
            if (status && !sideWasRequiring) {
                fSidesRequiringButtons.add(side);
            } else if (!status && sideWasRequiring) {
                fSidesRequiringButtons.remove(side);
            }
            return sideWasRequiring;
        }


        private boolean determineShouldShow() {
            return fSidesRequiringButtons.size() > 0;
        }

        private void notifyTablesOfChange(ComparisonSide instigatingSide) {
            for (ComparisonSide side : fComparisonSides) {
                if (!side.equals(instigatingSide)) {
                    fTableNotifier.notify(side);
                }
            }
        }
    }

}
