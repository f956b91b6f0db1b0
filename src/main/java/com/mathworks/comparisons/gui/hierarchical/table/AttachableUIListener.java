package com.mathworks.comparisons.gui.hierarchical.table;

import com.google.common.collect.Lists;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.util.Collection;
import java.util.Collections;

/**
 * The {@code AttachableUIListener} class provides a means for a {@code DifferenceListener} to be attached to a
 * number of {@code Difference}s and later detached from all of them at once. Only one set of targets can be
 * attached at a time.
 */
@ThreadCheck(access = OnlyEDT.class)
public class AttachableUIListener {
    
    /**
     * Shared by every target attached at once, so detach removes this same instance from each of
     * them.
     */
    private final DifferenceListener fListener;
    /**
     * An empty collection means "not attached". It is replaced by a fresh list on each attach and
     * emptied again by detach.
     */
    private Collection<? extends Difference<?>> fTargets;
    
    /**
     * Constructor for {@code AttachableUIListener}.
     *
     * @param listener a {@code DifferenceListener} to attach or detach
     */
    public AttachableUIListener(DifferenceListener listener) {
        fListener = listener;
        fTargets = Collections.<Difference<?>>emptyList();
    }
    
    /**
     * Attaches the {@code DifferenceListener} to the {@code Difference} passed in by {@code target}.
     *
     * @param target a {@code Difference} to attach the {@code DifferenceListener} to.
     */
    public <T extends Difference<?>> void attach(T target) {
        // Checked here because a singleton list would otherwise carry the null into the loop.
        Preconditions.checkNotNull("target", target);
        attach(Collections.singletonList(target));
    }

    /**
	 * Attaches the {@code DifferenceListener} to the {@code Difference}s passed in by {@code targets}.
	 *
	 * @param targets a collection of {@code Difference}s to attach the {@code DifferenceListener} to.
	 * @throws IllegalStateException if the listener is already attached.
	 */
    public <T extends Difference<?>> void attach(Iterable<T> targets) {
        Preconditions.checkNotNull("targets", targets);
        // An empty targets iterable leaves this collection empty, so such an attach never blocks a
        // later one.
        if (!fTargets.isEmpty()) {
            throw new IllegalStateException("Already attached");
        }
        // The targets iterable is walked twice, once for this copy and once for the loop, so it
        // must yield the same elements both times.
        fTargets = Lists.newArrayList(targets);
        for (Difference<?> target : targets) {
            target.addListener(fListener);
        }
    }

    /**
     * Removes the {@code DifferenceListener} from the {@code Difference}(s) that the {@code DifferenceListener} was
     * attached to.
     */
    public void detach() {
        for (Difference<?> target : fTargets) {
            target.removeListener(fListener);
        }
        // Emptying the list re-enables attach. On a never-attached instance this clears the
        // initial empty list.
        fTargets.clear();
    }
    
}
