/*
 * Holds a flat set of text differences that the generator produces once, in the constructor. The
 * graph model, the empty sub-comparison map and the score are all derived from that set on each
 * call, so repeated calls see the same differences.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceGenerator;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.FlatImmutableGraphModel;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.text.TextSnippet;

import java.util.Collections;
import java.util.Map;

/**
 * The {@link DiffResult} holding the diff of text documents.
 */
public class TextDiffResult<S extends TextSnippet> implements DiffResult<S, Difference<S>> {
    private final DifferenceSet<S, Difference<S>> fDifferences;

    public TextDiffResult(DifferenceGenerator<S, Difference<S>> generator) {
        // generateDifferences is called only here. Later getters return this same set and do not
        // regenerate it.
        fDifferences = generator.generateDifferences();
    }

    @Override
    public DifferenceSet<S, Difference<S>> getDifferences() {
        return fDifferences;
    }

    @Override
    public HierarchicalSideGraphModel<Difference<S>> getDifferenceGraphModel() {
        // A new flat model is built on every call, with no hierarchy among the differences.
        return new FlatImmutableGraphModel<Difference<S>>(fDifferences);
    }

    @Override
    public Map<Difference<S>, ? extends Comparison<?>> getSubComparisons() {
        return Collections.emptyMap();
    }

    @Override
    public Score getScore() {
        // The score is computed from a fresh flat model and an empty sub-comparison map, so it
        // reflects only two-way differences in this set.
        return Score.hasTwoWayDifferences(getDifferenceGraphModel(), getDifferences(), getSubComparisons());
    }
}
