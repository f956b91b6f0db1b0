/*
 * Converts between the side enums and picks values by side. Two-way source sides (Side), two-way
 * merge choices, and three-way source and merge choices are mapped onto each other. In these
 * conversions a merge choice of TARGET maps to null on the source side, and an unmatched three-way
 * source maps to TARGET. Helpers taking a ComparisonSide cast to the expected family, so a side
 * from an unrelated enum throws ClassCastException.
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

    /**
     * Built once at class load as an unmodifiable list in enum declaration order, since EnumSet
     * iterates by ordinal.
     */
    public static final Iterable<ComparisonSide> THREE_CHOICE_SIDES = iterableAllOf(ThreeWaySourceChoice.class);
    public static final Iterable<ComparisonSide> TWO_CHOICE_SIDES = iterableAllOf(Side.class);

    private SideUtil() {
    }

    /**
     * Unmodifiable view over a fresh list, so callers can read but not remove sides.
     */
    public static <E extends Enum<E> & ComparisonSide> Iterable<ComparisonSide> iterableAllOf(final Class<E> cls) {
        return Collections.<ComparisonSide>unmodifiableCollection(SideUtil.allOf(cls));
    }

    /**
     * Copies the EnumSet into an ArrayList, giving a mutable list in declaration order that the
     * caller owns.
     */
    public static <E extends Enum<E> & ComparisonSide> Collection<E> allOf(final Class<E> enumClass) {
        final EnumSet<E> sides = EnumSet.allOf(enumClass);
        final Collection<E> result = new ArrayList<>(sides.size());
        result.addAll(sides);
        return result;
    }

    /**
     * Same copy as allOf but typed as ComparisonSide, so the caller can add sides from other
     * families, such as a target.
     */
    public static <E extends Enum<E> & ComparisonSide> Collection<ComparisonSide> allSidesOf(final Class<E> enumClass) {
        final EnumSet<E> sides = EnumSet.allOf(enumClass);
        final Collection<ComparisonSide> result = new ArrayList<>(sides.size());
        result.addAll(sides);
        return result;
    }

    /**
     * Compares the ID string rather than an enum constant, so any side family whose ID is TARGET
     * matches.
     */
    public static boolean isTarget(final ComparisonSide side) {
        return "TARGET".equals(side.getID());
    }

    /**
     * Anything that is not a ThreeWayMergeChoice must be a ThreeWaySourceChoice or the cast
     * throws.
     */
    public static ThreeWayMergeChoice getMergeChoice(final ComparisonSide choice) {
        if (choice instanceof ThreeWayMergeChoice) {
            return (ThreeWayMergeChoice) choice;
        } else {
            return getChoice((ThreeWaySourceChoice) choice);
        }
    }

    /**
     * Any Side constant other than LEFT and RIGHT maps to null; a null side throws
     * NullPointerException from the switch.
     */
    public static TwoWayMergeChoice getChoice(final Side side) {
        switch (side) {
            case LEFT:
                return TwoWayMergeChoice.LEFT;
            case RIGHT:
                return TwoWayMergeChoice.RIGHT;
            default:
                return null;
        }
    }

    /**
     * TARGET has no matching source side, so it maps to null, as does any unlisted constant.
     */
    public static Side getChoice(final TwoWayMergeChoice choice) {
        switch (choice) {
            case LEFT:
                return Side.LEFT;
            case RIGHT:
                return Side.RIGHT;
            case TARGET:
                return null;
            default:
                return null;
        }
    }

    public static Side getTwoSrcChoice(final ComparisonSide choice) {
        if (choice instanceof Side) {
            return (Side) choice;
        } else {
            return getChoice((TwoWayMergeChoice) choice);
        }
    }

    public static TwoWayMergeChoice getTwoMergeChoice(final ComparisonSide choice) {
        if (choice instanceof TwoWayMergeChoice) {
            return (TwoWayMergeChoice) choice;
        } else {
            return getChoice((Side) choice);
        }
    }

    public static ThreeWaySourceChoice getSrcChoice(final ComparisonSide choice) {
        if (choice instanceof ThreeWaySourceChoice) {
            return (ThreeWaySourceChoice) choice;
        } else {
            return getChoice((ThreeWayMergeChoice) choice);
        }
    }

    /**
     * TARGET and any unlisted constant map to null because they have no source side.
     */
    public static ThreeWaySourceChoice getChoice(final ThreeWayMergeChoice side) {
        switch (side) {
            case MINE:
                return ThreeWaySourceChoice.MINE;
            case THEIRS:
                return ThreeWaySourceChoice.THEIRS;
            case BASE:
                return ThreeWaySourceChoice.BASE;
            case TARGET:
                return null;
            default:
                return null;
        }
    }

    /**
     * Uses == rather than a switch, so a null argument or any other value falls through to TARGET
     * instead of throwing.
     */
    public static ThreeWayMergeChoice getChoice(final ThreeWaySourceChoice side) {
        if (side == ThreeWaySourceChoice.BASE) {
            return ThreeWayMergeChoice.BASE;
        } else if (side == ThreeWaySourceChoice.MINE) {
            return ThreeWayMergeChoice.MINE;
        } else if (side == ThreeWaySourceChoice.THEIRS) {
            return ThreeWayMergeChoice.THEIRS;
        } else {
            return ThreeWayMergeChoice.TARGET;
        }
    }

    /**
     * Arguments are ordered left, right, target; a null choice throws NullPointerException from
     * the switch.
     */
    public static <T> T getForChoice(final TwoWayMergeChoice choice, final T left, final T right, final T target) {
        switch (choice) {
            case LEFT:
                return left;
            case RIGHT:
                return right;
            case TARGET:
                return target;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static <T> T getForSide(final Side side, final T left, final T right) {
        switch (side) {
            case LEFT:
                return left;
            case RIGHT:
                return right;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Argument order is theirs, base, mine, which differs from the order elsewhere in this class;
     * call sites must match it.
     */
    public static <T> T getForChoice(final ThreeWaySourceChoice choice, final T theirs, final T base, final T mine) {
        switch (choice) {
            case THEIRS:
                return theirs;
            case BASE:
                return base;
            case MINE:
                return mine;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Source sides come first in their own order and the target is last; the capacity reserves one
     * slot for the target.
     */
    public static Collection<ComparisonSide> getAllSides(final MergeUISideCustomization<?, ?> sideCustomization) {
        final Collection<ComparisonSide> allSides = new ArrayList<>(sideCustomization.getSourceSides().size() + 1);
        allSides.addAll(sideCustomization.getSourceSides());
        allSides.add(sideCustomization.getTargetSide());
        return allSides;
    }

}
