package com.mathworks.comparisons.opc;

/**
 * Says which parts of a package a comparison handles: as a root of its own, or as a child of
 * another handled part.
 */
public interface PartDiffSet {

    boolean isHandledRoot(PartComparisonSource pcs);

    boolean isHandledChild(PartComparisonSource pcs);
}
