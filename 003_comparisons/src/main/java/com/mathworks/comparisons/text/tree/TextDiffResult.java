/*
 * Wraps a difference generator as a flat, two-way diff result: the constructor runs the generator
 * once and keeps its difference set, and the other methods derive views from that stored set.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.DifferenceGenerator;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.FlatImmutableGraphModel;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;

import java.util.Collections;
import java.util.Map;

/**
 * An {@link DiffResult} for text-based comparison.The {@link TwoSourceDifference} that compare
 * text.
 *
 * @param <S>
 *            type of snippet to used to compare
 */
public class TextDiffResult<S extends TextSnippet> implements DiffResult<S, TwoSourceDifference<S>> {
    private final DifferenceSet<S, TwoSourceDifference<S>> fDifferences;

    public TextDiffResult(DifferenceGenerator<S, TwoSourceDifference<S>> differenceGenerator) {
        // Generation happens here, eagerly, so constructing this object does the whole diff and
        // later getDifferences calls return the same set.
        fDifferences = differenceGenerator.generateDifferences();
    }

    @Override
    public DifferenceSet<S, TwoSourceDifference<S>> getDifferences() {
        return fDifferences;
    }

    @Override
    public HierarchicalSideGraphModel<TwoSourceDifference<S>> getDifferenceGraphModel() {
        // A new flat graph model is built on each call rather than cached.
        return new FlatImmutableGraphModel<TwoSourceDifference<S>>(fDifferences);
    }

    @Override
    public Map<TwoSourceDifference<S>, ? extends Comparison<?>> getSubComparisons() {
        return Collections.emptyMap();
    }

    @Override
    public Score getScore() {
        // Recomputed on every call from a fresh graph model, the stored differences and the
        // always-empty sub-comparison map.
        return Score.hasTwoWayDifferences(getDifferenceGraphModel(), getDifferences(), getSubComparisons());
    }
}
