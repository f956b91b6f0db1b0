package com.mathworks.comparisons.merge;

import static com.mathworks.comparisons.difference.DifferenceUtils.hasChange;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.BASE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.MINE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.THEIRS;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;

/**
 * Determines which side to auto merge a three way comparison difference.
 */
public class ThreeWayAutoMergeSideDeterminant<S, T extends Difference<S>>
    implements AutoMergeSideDeterminant<T> {

  private final HierarchicalSideGraphModel<T> fGraphModel;

  public ThreeWayAutoMergeSideDeterminant(HierarchicalSideGraphModel<T> graphModel) {
    fGraphModel = graphModel;
  }

  /**
   * Returns the side the difference should be auto merged to, or null when no side can be
   * determined.
   */
  @Override
  public ThreeWaySourceChoice getAutoMergeSide(T diff) {
    // The THEIRS and MINE tests never both hold: THEIRS needs BASE:MINE unchanged, and every MINE
    // case either has BASE:MINE changed or BASE:THEIRS unchanged, so swapping them gives the same
    // result.
    if (isTheirsAutoMergeState(diff, fGraphModel)) {
      return THEIRS;
    }

    if (isMineAutoMergeState(diff, fGraphModel)) {
      return MINE;
    }

    // Null covers the remaining states, for example both sides changed from BASE and still
    // differing from each other.
    return null;
  }

  /**
   * Tests whether MINE can be auto merged, based on which of the pairs BASE:MINE, BASE:THEIRS and
   * THEIRS:MINE have a change.
   */
  private static <S, T extends Difference<S>> //
  boolean isMineAutoMergeState(T diff, HierarchicalSideGraphModel<T> model) {

    final boolean mine = hasChange(diff, BASE, MINE, model);
    final boolean theirs = hasChange(diff, BASE, THEIRS, model);
    final boolean mineTheirs = hasChange(diff, THEIRS, MINE, model);

    // No changes between any of the sides
    if (!mine && !theirs && !mineTheirs) {
      // Nothing differs anywhere, so keeping MINE loses nothing.
      return true;
    }

    // mine is changed but theirs is not
    if (mine && !theirs) {
      return true;
    }

    // mine and theirs are both changed but mine matches theirs
    if (mine && theirs && !mineTheirs) {
      // Both sides made the same change, so MINE already holds THEIRS.
      return true;
    }

    return false;
  }

  private static <S, T extends Difference<S>> //
  boolean isTheirsAutoMergeState(T diff, HierarchicalSideGraphModel<T> model) {

    // Only THEIRS moved away from BASE, so taking THEIRS keeps every change.
    return hasChange(diff, BASE, THEIRS, model) &&
        !hasChange(diff, BASE, MINE, model);
  }
}
