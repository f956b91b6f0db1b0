/*
 * Converts between the two-way and three-way side enums and their merge-choice counterparts, and
 * lists every constant of a side enum as a plain collection. Source-to-merge mappings are total,
 * while merge-to-source mappings return null for TARGET because a target has no source side. The
 * getFor helpers pick one of several caller-supplied values by side, so callers can keep per-side
 * data in separate arguments rather than in a map.
 */
package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

public class SideUtil {
    private SideUtil() {
    }
    
    /**
     * Both constants are read-only views that list every enum constant in declaration order, for
     * iterating over all sides without rebuilding the list.
     */
    public static final Iterable<ComparisonSide> THREE_CHOICE_SIDES = iterableAllOf(ThreeWaySourceChoice.class);
    public static final Iterable<ComparisonSide> TWO_CHOICE_SIDES = iterableAllOf(Side.class);
    
    public static <E extends Enum<E> & ComparisonSide> Iterable<ComparisonSide> iterableAllOf(final Class<E> e) {
        return Collections.unmodifiableCollection(SideUtil.allOf(e));
    }
    
    /**
     * EnumSet iterates in ordinal order, so the returned list keeps declaration order; it is a
     * fresh ArrayList the caller may modify.
     */
    public static <E extends Enum<E> & ComparisonSide> Collection<E> allOf(final Class<E> e) {
        final EnumSet<E> set = EnumSet.allOf(e);
        Collection<E> transcribeIntoList = new ArrayList<E>(set.size());
        transcribeIntoList.addAll(set);
        return transcribeIntoList;
    }
    
    /**
     * Same copy as allOf, but typed as ComparisonSide so it can be passed where mixed side types
     * are expected, as ImmutableGraphBuilder.forThreeWayDiff does.
     */
    public static <E extends Enum<E> & ComparisonSide> Collection<ComparisonSide> allSidesOf(final Class<E> e) {
        final EnumSet<E> set = EnumSet.allOf(e);
        Collection<ComparisonSide> transcribeIntoList = new ArrayList<ComparisonSide>(set.size());
        transcribeIntoList.addAll(set);
        return transcribeIntoList;
    }
    
    /**
     * Matches by ID string rather than type, so a TARGET constant of any side enum is recognised.
     */
    public static boolean isTarget(final ComparisonSide side) {
        return "TARGET".equals(side.getID());
    }
    
    public static ThreeWayMergeChoice getMergeChoice(final ComparisonSide side) {
        if (side instanceof ThreeWayMergeChoice) {
            return (ThreeWayMergeChoice) side;
        }
        // Any side that is not a ThreeWayMergeChoice is cast to ThreeWaySourceChoice; another side
        // type throws ClassCastException.
        return getChoice((ThreeWaySourceChoice) side);
    }
    
    public static TwoWayMergeChoice getChoice(final Side side) {
        switch(side) {
            case LEFT:
                return TwoWayMergeChoice.LEFT;
            case RIGHT:
                return TwoWayMergeChoice.RIGHT;
            // Side values other than LEFT and RIGHT have no merge choice and give null.
            default:
                return null;
        }
    }
    
    public static Side getChoice(final TwoWayMergeChoice choice) {
        switch(choice) {
            case LEFT:
                return Side.LEFT;
            case RIGHT:
                return Side.RIGHT;
            case TARGET:
            default:
                return null;
        }
    }

    /**
     * A TwoWayMergeChoice of TARGET passes through getChoice and comes back as null, not a Side.
     */
    public static Side getTwoSrcChoice(final ComparisonSide side) {
        if (side instanceof Side) {
            return (Side) side;
        }
        return getChoice((TwoWayMergeChoice) side);
    }
    
    public static TwoWayMergeChoice getTwoMergeChoice(final ComparisonSide side) {
        if (side instanceof TwoWayMergeChoice) {
            return (TwoWayMergeChoice) side;
        }
        return getChoice((Side) side);
    }

    public static ThreeWaySourceChoice getSrcChoice(final ComparisonSide side) {
        if (side instanceof ThreeWaySourceChoice) {
            return (ThreeWaySourceChoice) side;
        }
        // As in getTwoSrcChoice, ThreeWayMergeChoice.TARGET maps to null.
        return getChoice((ThreeWayMergeChoice) side);
    }

    public static ThreeWaySourceChoice getChoice(final ThreeWayMergeChoice choice) {
        switch (choice) {
            case MINE:
                return ThreeWaySourceChoice.MINE;
            case THEIRS:
                return ThreeWaySourceChoice.THEIRS;
            case BASE:
                return ThreeWaySourceChoice.BASE;
            case TARGET:
            default:
                return null;
        }
    }
    
    public static ThreeWayMergeChoice getChoice(final ThreeWaySourceChoice side) {
        if (side == ThreeWaySourceChoice.BASE) {
            return ThreeWayMergeChoice.BASE;
        }
        if (side == ThreeWaySourceChoice.MINE) {
            return ThreeWayMergeChoice.MINE;
        }
        if (side == ThreeWaySourceChoice.THEIRS) {
            return ThreeWayMergeChoice.THEIRS;
        }
        // Reached for any value other than BASE, MINE or THEIRS; a null side also falls through
        // all three checks and gives TARGET.
        return ThreeWayMergeChoice.TARGET;
    }
    
    public static <T> T getForChoice(final TwoWayMergeChoice choice, final T left, final T right, final T target) {
        switch (choice) {
            case RIGHT:
                return right;
            case TARGET:
                return target;
            case LEFT:
                return left;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    public static <T> T getForSide(final Side side, final T left, final T right) {
        switch (side) {
            case RIGHT:
                return right;
            case LEFT:
                return left;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Arguments are ordered theirs, base, mine; for example, getForChoice(MINE, a, b, c) returns
     * c.
     */
    public static <T> T getForChoice(final ThreeWaySourceChoice choice, final T theirs, final T base, final T mine) {
        switch (choice) {
            case BASE:
                return base;
            case MINE:
                return mine;
            case THEIRS:
                return theirs;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    public static Collection<ComparisonSide> getAllSides(final MergeUISideCustomization customization) {
        // Capacity is the source count plus one for the target, which is appended after all
        // sources so it always comes last.
        final Collection<ComparisonSide> transcribeIntoList = new ArrayList<ComparisonSide>(customization.getSourceSides().size() + 1);
        transcribeIntoList.addAll(customization.getSourceSides());
        transcribeIntoList.add(customization.getTargetSide());
        return transcribeIntoList;
    }
}
