/*
 * Runs a child comparison between two string sources and gives it an identifier built from the two
 * sources' hash codes. The same pair of hashes therefore always yields the same UUID.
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

public class StringSourceComparisonExecutor implements ChildComparisonExecutor {

    private final StringSource fLeftSource;
    private final StringSource fRightSource;
    private final UUID fComparisonId;

    public StringSourceComparisonExecutor(StringSource leftSource, StringSource rightSource) {
        fLeftSource = leftSource;
        fRightSource = rightSource;
        fComparisonId = createComparisonID();
    }

    private UUID createComparisonID() {
        // The builder starts at 17 and multiplies by 37 for each value: with left hash 1 and right
        // hash 2, 17*37+1 = 630, then 630*37+2 = 23312.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
        hashCodeBuilder.append(fLeftSource.hashCode())
                .append(fRightSource.hashCode());
        long mostSigBits = 0L; // Only the low bits carry the combined hash of the two sources.
        long leastSigBits = hashCodeBuilder.toHashCode();
        return new UUID(mostSigBits, leastSigBits);
    }

    @Override
    public void execute(ComparisonParameterSet parameters) throws ComparisonException {
        ComparisonSelection selection = new ComparisonSelection(fLeftSource, fRightSource);
        // Caller parameters are copied first, so the next line's setting overrides any merging
        // flag they carry and the child comparison never allows merging.
        selection.addAll(parameters);
        selection.setValue(ComparisonParameterAllowMerging.getInstance(), false);
        ComparisonUtilities.startComparison(selection);
    }

    @Override
    public UUID getComparisonId() {
        return fComparisonId;
    }
}
