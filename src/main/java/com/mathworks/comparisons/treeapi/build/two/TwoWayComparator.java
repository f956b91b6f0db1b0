/*
 * Runs one two-way comparison for each call to compare. It builds a left and a right tree model
 * from the side factory and creates a fresh matcher for LEFT and RIGHT. The matcher reports each
 * matched pair of snippets to a SourceAwareMatchRecorder, which turns it into a difference in a
 * new set. The filled set then goes to a two-way result builder.
 */
package com.mathworks.comparisons.treeapi.build.two;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.ImmutableDiffResult;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.TreeModel;
import com.mathworks.comparisons.source.NullComparisonSource;
import com.mathworks.comparisons.treeapi.build.DiffResultBuilder;
import com.mathworks.comparisons.treeapi.build.Matcher;
import com.mathworks.comparisons.treeapi.main.Comparator;
import com.mathworks.comparisons.treeapi.util.SideFactory;
import com.mathworks.comparisons.util.Side;

/**
 * Entry point of a two-way comparison. Creates the tree models, runs the matcher and builds the result
 * from the recorded differences.
 */
public class TwoWayComparator<D, S> implements Comparator<D, S> {
    private final Matcher.Factory<D, S> fMatcherFactory;
    private final SideFactory<TreeModel<S>> fTreeModelFactory;
    
    public TwoWayComparator(Matcher.Factory<D, S> matcherFactory, SideFactory<TreeModel<S>> treeModelFactory) {
        fMatcherFactory = matcherFactory;
        fTreeModelFactory = treeModelFactory;
    }
    
    @Override
    public DiffResult<S, Difference<S>> compare(ComparisonCollection<D> sources) {
        DiffResultBuilder<S> builder = ImmutableDiffResult.Builder.forTwoWay();
        DifferenceSet<S, Difference<S>> differenceSet = new ArrayBackedDifferenceSet<>();
        // The recorder takes the left and right comparison sources from
        // NullComparisonSource.fromTwoCollection(sources), so every difference it records carries
        // both sources.
        SourceAwareMatchRecorder<S> recorder = new SourceAwareMatchRecorder<>(differenceSet,
                NullComparisonSource.fromTwoCollection(sources));
        builder.setTreeModel(Side.LEFT, fTreeModelFactory.create(Side.LEFT));
        builder.setTreeModel(Side.RIGHT, fTreeModelFactory.create(Side.RIGHT));
        // This is where differenceSet gets filled, so setDifferences below must come after it. The
        // matcher is created anew on each compare call and is not kept.
        fMatcherFactory.create(Side.LEFT, Side.RIGHT).match(sources, recorder);
        builder.setDifferences(differenceSet);
        return builder.build();
    }
}
