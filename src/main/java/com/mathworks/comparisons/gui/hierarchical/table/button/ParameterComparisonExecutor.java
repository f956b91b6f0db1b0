/*
 * Starts a separate comparison of the left and right snippets of one difference. Each snippet is
 * turned into a named text source through the name/value function. The caller supplies a parameter
 * set, which is copied into the selection before merging is switched off. The comparison ID is
 * worked out once, in the constructor, from the ID strings of the difference's snippets.
 */
package com.mathworks.comparisons.gui.hierarchical.table.button;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.treereport.ChildComparisonExecutor;
import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.ComparisonParameterAllowMerging;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.util.Side;

import java.util.UUID;
import java.util.function.Function;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Execute a recompare of a given {@link Difference}, using an explicit
 * {@link ComparisonParameterSet}.
 */
public class ParameterComparisonExecutor<S> implements ChildComparisonExecutor {

    /**
     * Fixed at construction. Two executors whose differences have the same snippet ID strings on
     * the same sides get equal IDs.
     */
    private final UUID fComparisonID;
    private final Difference<S> fDifference;
    private final Function<S, NameValuePair> fSnippetToNameValue;
    private final Function<S, String> fSnippetToID;

    public ParameterComparisonExecutor(Difference<S> difference, Function<S, NameValuePair> snippetToNameValue, Function<S, String> snippetToID) {
        fDifference = difference;
        fSnippetToNameValue = snippetToNameValue;
        fSnippetToID = snippetToID;
        fComparisonID = generateID(fDifference);
    }

    @Override
    public void execute(ComparisonParameterSet comparisonParameterSet) throws ComparisonException {
        ComparisonSelection sel = createSelection(fDifference);
        sel.addAll(comparisonParameterSet);
        // This runs after addAll, so it overrides any merging value in the supplied set. The
        // nested comparison is therefore always started with merging disallowed.
        sel.setValue(ComparisonParameterAllowMerging.getInstance(), false);
        ComparisonUtilities.startComparisonNoMatlabDispatcher(sel, true);
    }

    @Override
    public UUID getComparisonId() {
        return fComparisonID;
    }

    /**
     * The compare button is painted only for differences that have both a LEFT and a RIGHT
     * snippet. The two sources here are therefore built from the two present snippets.
     */
    private ComparisonSelection createSelection(Difference<S> difference) {
        final StringSource leftSource = convertToStringSource(difference.getSnippet(Side.LEFT));
        final StringSource rightSource = convertToStringSource(difference.getSnippet(Side.RIGHT));
        return new ComparisonSelection(leftSource, rightSource);
    }

    private StringSource convertToStringSource(S snippet) {
        NameValuePair nvp = fSnippetToNameValue.apply(snippet);
        return new StringSource(nvp.getName(), nvp.getValue(), null);
    }

    /**
     * Hashes the ID string of each non-null snippet with HashCodeBuilder seeded 17 and 37. The
     * sides are taken in the order SideUtil.allOf returns them, and absent snippets are simply
     * skipped.
     */
    private UUID generateID(Difference<? extends S> difference) {
        HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        for (ComparisonSide side : SideUtil.allOf(Side.class)) {
            S snippet = difference.getSnippet(side);
            if (null != snippet) {
                String hash = fSnippetToID.apply(snippet);
                builder.append(hash);
            }
        }
        // The high 64 bits are zero. The low 64 bits are the int hash widened to long with its
        // sign, so a hash of -1 gives low bits of all ones.
        return new UUID(0, builder.toHashCode());
    }
}
