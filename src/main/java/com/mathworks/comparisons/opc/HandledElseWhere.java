/*
 * Marks parts whose path passes a predicate as children handled elsewhere; none is ever a handled
 * root. Instances come only from withPartPath, which tests Part.getPath, the path rather than the
 * zip entry name.
 */
package com.mathworks.comparisons.opc;

import java.util.function.Predicate;

public class HandledElseWhere implements PartDiffSet {
    private final Predicate<PartComparisonSource> fPartSourceRecognizer;

    private HandledElseWhere(Predicate<PartComparisonSource> isHandledSource) {
        fPartSourceRecognizer = isHandledSource;
    }

    @Override
    public boolean isHandledRoot(PartComparisonSource pcs) {
        return false;
    }

    @Override
    public boolean isHandledChild(PartComparisonSource pcs) {
        return fPartSourceRecognizer.test(pcs);
    }

    public static PartDiffSet withPartPath(Predicate<String> isHandledPartPath) {
        return new HandledElseWhere(pcs -> isHandledPartPath.test(pcs.getPart().getPath()));
    }
}
