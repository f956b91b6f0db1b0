/*
 * Starts a nested comparison between two StringSource objects and identifies it by a UUID derived
 * from their hash codes. The ID is computed once in the constructor. execute copies the caller's
 * parameters into a selection for the two sources, forces merging off, and hands the selection to
 * ComparisonUtilities.startComparisonNoMatlabDispatcher.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.gui.treereport.ChildComparisonExecutor;
import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.ComparisonParameterAllowMerging;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.source.impl.StringSource;

import java.util.UUID;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Child comparison executor for StringSource.
 */
public class StringSourceComparisonExecutor implements ChildComparisonExecutor {

    private final StringSource fLeftSource;
    private final StringSource fRightSource;
    /**
     * Fixed at construction, so any two executors whose sources have the same pair of hash codes
     * report the same ID.
     */
    private final UUID fComparisonId;

    /**
     * Create a comparison executor.
     *  @param aLeftDiffObject a left-side source object
     * @param aRightDiffObject a right-side source object
     */

    public StringSourceComparisonExecutor(StringSource aLeftDiffObject,
                                          StringSource aRightDiffObject) {
        fLeftSource = aLeftDiffObject;
        fRightSource = aRightDiffObject;
        fComparisonId = createComparisonID();
    }

    private UUID createComparisonID() {
        // With seed 17 and multiplier 37, the result is (17*37 + leftHash)*37 + rightHash, with
        // int overflow wrapping. Swapping the sides therefore usually changes the ID.
        final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        builder.append(fLeftSource.hashCode()).append(fRightSource.hashCode());
        // The high 64 bits are zero, and the low 64 bits hold the int hash sign-extended to a
        // long.
        return new UUID(0, builder.toHashCode());
    }

    @Override
    public void execute(ComparisonParameterSet parameterSet) throws ComparisonException {
        final ComparisonSelection selection = new ComparisonSelection(fLeftSource, fRightSource);
        selection.addAll(parameterSet);
        // This is set after addAll so that it overrides any merging value copied from the caller's
        // parameter set.
        selection.setValue(ComparisonParameterAllowMerging.getInstance(), false);
        ComparisonUtilities.startComparisonNoMatlabDispatcher(selection);
    }

    @Override
    public UUID getComparisonId() {
        return fComparisonId;
    }

}
