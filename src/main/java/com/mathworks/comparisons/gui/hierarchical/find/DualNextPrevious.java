/*
 * Walks a list of base items and, inside each one, the results of a child navigable, treating them
 * as one ordered sequence of location paths. Going forward, each base item is offered first, if
 * the stop predicate accepts it, and then its child results, each prefixed with that item; going
 * backward reverses this order. A SearchStateContext holds the current SearchState along with the
 * shared predicate and child factory. Each state performs one step and replaces itself in the
 * context, and the context keeps stepping until a state reports that it is finished. hasNext and
 * hasPrevious run the move and then restore a copy saved before it.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import org.apache.commons.collections15.Closure;
import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

/**
 * Search through base elements but also through their possible children (recursively).
 * @param <T> top level element type
 */
public class DualNextPrevious<T> implements NextPrevious<LocationPath> {
    /**
     * Replaced as a whole by RestoreStateContext.close; next and previous change the context
     * object in place.
     */
    private volatile SearchStateContext<T> fSearchStateContext;

    private DualNextPrevious(SearchStateContext<T> searchStateContext) {
        fSearchStateContext = searchStateContext;
    }

    /**
     * @param <T> top level element type
     */
    public static class DualNavigable<T> implements Navigable<LocationPath> {
        private final Navigable<T> fAllItemsNavigable;
        /**
         * Decides only whether a base item itself is a result; its children are searched either
         * way.
         */
        private final Predicate<T> fIsItemToStopAt;
        /**
         * Called each time a state enters a base item's children, so it may run several times for
         * the same item.
         */
        private final Transformer<T, Navigable<LocationPath>> fChildNavigableFactory;

        /**
         *
         * @param allItemsNavigable Base items navigable.
         * @param isItemToStopAt Predicate used to determine if given item should be considered as a result.
         * @param childNavigableFactory Navigable factory. For given item it should return navigable which iterate through its children.
         */
        public DualNavigable(Navigable<T> allItemsNavigable,
                      Predicate<T> isItemToStopAt,
                      Transformer<T, Navigable<LocationPath>> childNavigableFactory) {
            fAllItemsNavigable = allItemsNavigable;
            fIsItemToStopAt = isItemToStopAt;
            fChildNavigableFactory = childNavigableFactory;
        }

        @Override
        public NextPrevious<LocationPath> newAtStart() {
            return new DualNextPrevious<>(SearchStateContext.fromStart(fAllItemsNavigable, fIsItemToStopAt, fChildNavigableFactory));
        }

        @Override
        public NextPrevious<LocationPath> newAt(LocationPath location) {
            return new DualNextPrevious<>(SearchStateContext.fromLocation(fAllItemsNavigable, fIsItemToStopAt, fChildNavigableFactory, location));
        }

        @Override
        public NextPrevious<LocationPath> newAtEnd() {
            return new DualNextPrevious<>(SearchStateContext.fromEnd(fAllItemsNavigable, fIsItemToStopAt, fChildNavigableFactory));
        }
    }

    @Override
    public boolean hasNext() {
        // Peeks without moving: the state is copied before the trial move, and closing the
        // resource puts the copy back, even if the move throws.
        try(RestoreStateContext restoreStateContext = new RestoreStateContext()) {
            fSearchStateContext.next();
            return fSearchStateContext.getCurrentResult() != null;
        }
    }

    @Override
    public LocationPath get() {
        // Null before the first result, after the last result, and on a base item the predicate
        // rejected.
        return fSearchStateContext.getCurrentResult();
    }

    @Override
    public void next() {
        fSearchStateContext.next();
    }

    @Override
    public void previous() {
        fSearchStateContext.previous();
    }

    @Override
    public boolean hasPrevious() {
        // Same trial and restore as hasNext, but in the backward direction.
        try(RestoreStateContext restoreStateContext = new RestoreStateContext()) {
            fSearchStateContext.previous();
            return fSearchStateContext.getCurrentResult() != null;
        }
    }

    @Override
    public NextPrevious<LocationPath> clone() {
        // Clones the search state and the iterators it holds, so this object's later moves do not
        // go through the copy's state objects.
        return new DualNextPrevious<>(fSearchStateContext.clone());
    }

    private class RestoreStateContext implements AutoCloseable{
        private final SearchStateContext<T> fSearchStateContextBackup;

        public RestoreStateContext() {
            // Taken before the trial move runs on the live context, so it records the position to
            // return to.
            fSearchStateContextBackup = fSearchStateContext.clone();
        }

        @Override
        public void close() {
            fSearchStateContext = fSearchStateContextBackup;
        }
    }

    /**
     * Holds the current search state together with the settings shared by all states.
     */
    private static class SearchStateContext<T> {
        /**
         * The only mutable part of the context; states replace it through setSearchState while a
         * move is in progress.
         */
        private SearchState<T> fSearchState;
        private final Predicate<T> fIsItemToStopAt;
        private final Transformer<T, Navigable<LocationPath>> fChildNavigableFactory;

        private SearchStateContext(SearchState<T> searchState,
                                   Predicate<T> isItemToStopAt,
                                   Transformer<T, Navigable<LocationPath>> childNavigableFactory) {
            fSearchState = searchState;
            fIsItemToStopAt = isItemToStopAt;
            fChildNavigableFactory = childNavigableFactory;
        }

        public static <T> SearchStateContext<T> fromStart(Navigable<T> allItemsNavigable,
                                                          Predicate<T> isItemToStopAt,
                                                          Transformer<T, Navigable<LocationPath>> childNavigableFactory) {
            NextPrevious<T> baseNextPrevious = allItemsNavigable.newAtStart();

            // Starts before the first base item; the first next moves onto it.
            return new SearchStateContext<>(new AtStartSearchSate<>(baseNextPrevious), isItemToStopAt, childNavigableFactory);
        }

        public static <T> SearchStateContext<T> fromLocation(Navigable<T> allItemsNavigable,
                                                             Predicate<T> isItemToStopAt,
                                                             Transformer<T, Navigable<LocationPath>> childNavigableFactory,
                                                             LocationPath location) {
            // The root segment is the base item; any remaining segments belong to that item's
            // child navigable.
            T baseElement = location.root();
            NextPrevious<T> baseNextPrevious = allItemsNavigable.newAt(baseElement);

            SearchState<T> initialSearchState;
            if (location.length() > 1) {
                // Last element of location is already returned.
                // Have to prepare state which already returned it:
                // stop on the base element and move the child navigable to the rest of the location.
                NextPrevious<LocationPath> childNextPrevious = childNavigableFactory.transform(baseElement).newAt(location.tail(1));
                // Marked finished, so each following move stops at the neighbouring child result;
                // with false, the move loop would run past the child results.
                initialSearchState = new SubResultIterationSearchState<>(childNextPrevious, true, baseNextPrevious);
            } else {
                // Location has only 1 element. Stop at base element and wait for next.
                initialSearchState = new OnBaseItemSearchState<>(baseNextPrevious, isItemToStopAt);
            }

            return new SearchStateContext<>(initialSearchState, isItemToStopAt, childNavigableFactory);
        }

        public static <T> SearchStateContext<T> fromEnd(Navigable<T> allItemsNavigable,
                                                        Predicate<T> isItemToStopAt,
                                                        Transformer<T, Navigable<LocationPath>> childNavigableFactory) {
            NextPrevious<T> baseNextPrevious = allItemsNavigable.newAtEnd();
            // Starts after the last base item; the first previous moves onto it.
            return new SearchStateContext<>(new AtEndSearchSate<>(baseNextPrevious), isItemToStopAt, childNavigableFactory);
        }

        public Predicate<T> getIsItemToStopAt() {
            return fIsItemToStopAt;
        }

        public Transformer<T, Navigable<LocationPath>> getChildNavigableFactory() {
            return fChildNavigableFactory;
        }

        void setSearchState(SearchState<T> searchState) {
            fSearchState = searchState;
        }

        /**
         * Used to release search machine from context. Should be used only for perform operations of SearchState
         */
        public SearchState<T> getSearchState() {
            return fSearchState;
        }

        LocationPath getCurrentResult() {
            return getSearchState().get();
        }

        @Override
        public SearchStateContext<T> clone() {
            return new SearchStateContext<>(fSearchState.clone(), fIsItemToStopAt, fChildNavigableFactory);
        }

        void next() {
            // Example: base items A (children give [a1]) and B, with only B accepted. From the
            // start, next passes over A as rejected, enters its children and stops at [A, a1]. The
            // following call finds no more children, moves to B and stops at [B]. The call after
            // that enters B's empty children, finds no further base item and stops at the end
            // state, where the result is null.
            move(searchState -> searchState.next(this));
        }

        void previous() {
            move(searchState -> searchState.previous(this));
        }

        private void move(Closure<SearchState<T>> moveAction) {
            // Runs the action at least once, then keeps stepping until the state in place reports
            // finished. The start and end states always do, so with finite child results a move
            // stops at the latest at either end of the base items.
            for (boolean isFinished = false; !isFinished; isFinished = getSearchState().isFinished()) {
                moveAction.execute(getSearchState());
            }
        }
    }

    private interface SearchState<T> {
        /**
         * Move state forward by one step
         */
        public void next(SearchStateContext<T> stateContext);

        /**
         * Move state backward by one step
         */
        void previous(SearchStateContext<T> stateContext);

        /**
         * @return Current result of search operation. If there is not result, then null.
         */
        LocationPath get();

        /**
         * Indicate if moving can stop at this state
         */
        boolean isFinished();

        public SearchState<T> clone();
    }

    // --------------- Machine logic for states. State objects declarations goes below ---------------

    /**
     * Iterates the children of the current base item.
     * When the children are exhausted, the state moves on to the neighbouring base item.
     */
    private static class SubResultIterationSearchState<T> implements SearchState<T> {
        /**
         * Iterates the child results of the base item that fBaseItemNextPrevious currently points
         * at.
         */
        private final NextPrevious<LocationPath> fChildNextPrevious;
        private final NextPrevious<T> fBaseItemNextPrevious;
        /**
         * Fixed at construction: true when this state sits on a child result, false when the child
         * navigable had none and the move must keep going.
         */
        private final boolean fIsFinished;

        SubResultIterationSearchState(NextPrevious<LocationPath> childNextPrevious,
                                      boolean isFinished,
                                      NextPrevious<T> baseItemNextPrevious) {
            fChildNextPrevious = childNextPrevious;
            fIsFinished = isFinished;
            fBaseItemNextPrevious = baseItemNextPrevious;
        }

        static <T> SubResultIterationSearchState<T> atStart(Navigable<LocationPath> childNavigable, NextPrevious<T> baseNextPrevious) {
            NextPrevious<LocationPath> childSearcher = childNavigable.newAtStart();
            boolean hasNext = false;

            // With no child results the state is left unfinished, so the move loop calls next,
            // finds no child and moves on to the following base item.
            if (childSearcher.hasNext()) {
                hasNext = true;
                childSearcher.next();
            }

            return new SubResultIterationSearchState<>(childSearcher, hasNext, baseNextPrevious);
        }

        static <T> SubResultIterationSearchState<T> atEnd(Navigable<LocationPath> childNavigable, NextPrevious<T> baseNextPrevious) {
            NextPrevious<LocationPath> childSearcher = childNavigable.newAtEnd();
            boolean isFinished = false;

            // With no child results the state is left unfinished, so the loop's next previous call
            // falls back to the base item itself.
            if (childSearcher.hasPrevious()) {
                isFinished = true;
                childSearcher.previous();
            }

            return new SubResultIterationSearchState<>(childSearcher, isFinished, baseNextPrevious);
        }


        @Override
        public LocationPath get() {
            LocationPath childLocation = fChildNextPrevious.get();
            // For base item B and child path [c], returns [B, c]; returns null when the child
            // iterator has no current result.
            return childLocation != null ? childLocation.prepend(fBaseItemNextPrevious.get()) : null;
        }

        @Override
        public boolean isFinished() {
            return fIsFinished;
        }

        @Override
        public void next(SearchStateContext<T> stateContext) {
            if (fChildNextPrevious.hasNext()) {
                fChildNextPrevious.next();
            } else {
                // Children exhausted: leave this base item for the following one.
                moveStateToNext(fBaseItemNextPrevious, stateContext);
            }
        }

        /**
         * Based on base items relative location move state to the next.
         */
        static <T> void moveStateToNext(NextPrevious<T> baseItemNextPrevious,
                                        SearchStateContext<T> stateContext) {
            // The new OnBaseItemSearchState tests the predicate immediately, and that answer
            // decides whether the move may stop on this item.
            if (baseItemNextPrevious.hasNext()) {
                baseItemNextPrevious.next();
                stateContext.setSearchState(new OnBaseItemSearchState<>(baseItemNextPrevious, stateContext.getIsItemToStopAt()));
            } else {
                // Even without a following item, the base iterator is stepped once and handed to
                // the end state, whose previous starts from that position.
                baseItemNextPrevious.next();
                stateContext.setSearchState(new  AtEndSearchSate<>(baseItemNextPrevious));
            }
        }

        @Override
        public void previous(SearchStateContext<T> stateContext) {
            if (fChildNextPrevious.hasPrevious()) {
                fChildNextPrevious.previous();
            } else {
                // No earlier child, so moving backward reaches the base item itself. It is a
                // result only if the predicate accepts it; otherwise the loop continues to the
                // previous base item.
                stateContext.setSearchState(new OnBaseItemSearchState<>(fBaseItemNextPrevious, stateContext.getIsItemToStopAt()));
            }
        }

        @Override
        public SearchState<T> clone() {
            return new SubResultIterationSearchState<>(fChildNextPrevious.clone(), fIsFinished, fBaseItemNextPrevious.clone());
        }
    }

    /**
     * Navigation is on base element level.
     * Check if sub navigable is empty:
     *    If yes, then move to next or previous base items
     *    If no, then move to beginning or end correspondingly in is_finished state (to not step logically on the same item).
     */
    private static class OnBaseItemSearchState<T> implements SearchState<T> {
        private final NextPrevious<T> fBaseItemNextPrevious;
        /**
         * Computed once, when the state is created, and used by both get and isFinished.
         */
        private final boolean fIsItemToStopAt;

        public OnBaseItemSearchState(NextPrevious<T> baseItemNextPrevious,
                                     Predicate<T> isItemToStopAt) {
            // The base iterator must already point at the item being tested.
            this(baseItemNextPrevious, isItemToStopAt.evaluate(baseItemNextPrevious.get()));
        }

        private OnBaseItemSearchState(NextPrevious<T> baseItemNextPrevious,
                              boolean isItemToStopAt) {
            fBaseItemNextPrevious = baseItemNextPrevious;
            fIsItemToStopAt = isItemToStopAt;
        }

        @Override
        public LocationPath get() {
            return fIsItemToStopAt ? new ImmutableLocation(fBaseItemNextPrevious.get()) : null;
        }

        @Override
        public boolean isFinished() {
            return fIsItemToStopAt;
        }

        @Override
        public void next(SearchStateContext<T> stateContext) {
            // Going forward, a base item is followed by its children, entered from their first
            // result whether or not the item itself matched.
            stateContext.setSearchState(SubResultIterationSearchState.atStart(stateContext.getChildNavigableFactory().transform(fBaseItemNextPrevious.get()), fBaseItemNextPrevious));
        }

        @Override
        public void previous(SearchStateContext<T> stateContext) {
            moveStateToPrevious(fBaseItemNextPrevious, stateContext);
        }

        @Override
        public SearchState<T> clone() {
            return new OnBaseItemSearchState<>(fBaseItemNextPrevious.clone(), fIsItemToStopAt);
        }

        /**
         * Based on base items relative location move state to the previous.
         */
        static <T> void moveStateToPrevious(NextPrevious<T> baseItemNextPrevious,
                                            SearchStateContext<T> stateContext) {
            // Going backward, the children of the preceding base item come before that item, so
            // the state enters them from their last result.
            if (baseItemNextPrevious.hasPrevious()) {
                baseItemNextPrevious.previous();
                stateContext.setSearchState(SubResultIterationSearchState.atEnd(stateContext.getChildNavigableFactory().transform(baseItemNextPrevious.get()), baseItemNextPrevious));
            } else {
                // At the first base item, the iterator is still stepped back once and the start
                // state takes over.
                baseItemNextPrevious.previous();
                stateContext.setSearchState(new  AtStartSearchSate<>(baseItemNextPrevious));
            }
        }
    }

    private static class AtEndSearchSate<T> implements SearchState<T> {
        private final NextPrevious<T> fBaseItemNextPrevious;

        public AtEndSearchSate(NextPrevious<T> baseItemNextPrevious) {
            fBaseItemNextPrevious = baseItemNextPrevious;
        }

        /**
         * Nothing follows the end; because this state is finished, the move loop stops here and
         * get stays null.
         */
        @Override
        public void next(SearchStateContext<T> stateContext) {
        }

        @Override
        public boolean isFinished() {
            return true;
        }

        @Override
        public LocationPath get() {
            return null;
        }

        @Override
        public void previous(SearchStateContext<T> stateContext) {
            OnBaseItemSearchState.moveStateToPrevious(fBaseItemNextPrevious, stateContext);
        }

        @Override
        public SearchState<T> clone() {
            return new AtEndSearchSate<>(fBaseItemNextPrevious.clone());
        }
    }

    private static class AtStartSearchSate<T> implements SearchState<T> {
        private final NextPrevious<T> fBaseItemNextPrevious;

        public AtStartSearchSate(NextPrevious<T> baseItemNextPrevious) {
            fBaseItemNextPrevious = baseItemNextPrevious;
        }

        @Override
        public void next(SearchStateContext<T> stateContext) {
            // Moves onto the first base item, or straight to the end state when there are no base
            // items.
            SubResultIterationSearchState.moveStateToNext(fBaseItemNextPrevious, stateContext);
        }

        @Override
        public boolean isFinished() {
            return true;
        }

        @Override
        public LocationPath get() {
            return null;
        }

        /**
         * Nothing precedes the start, so hasPrevious sees a null result and reports false.
         */
        @Override
        public void previous(SearchStateContext<T> stateContext) {
        }

        @Override
        public SearchState<T> clone() {
            return new AtStartSearchSate<>(fBaseItemNextPrevious.clone());
        }
    }
}
