/*
 * Compares three versions (base, mine and theirs) by running three pairwise matchings and merging
 * them. Each compare call creates a fresh ClassicThreeWayResultBuilder over source wrappers
 * derived from the collection and gives it a tree model for every side from the factory. It then
 * matches base-mine, base-theirs and mine-theirs with matchers made for each pair. Finally it
 * builds the result, and all three matchings must finish before that call.
 */
package com.mathworks.comparisons.treeapi.build.three;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.TreeModel;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.two.ImmutableTwoSideCollection;
import com.mathworks.comparisons.source.NullComparisonSource;
import com.mathworks.comparisons.treeapi.build.Matcher;
import com.mathworks.comparisons.treeapi.main.Comparator;
import com.mathworks.comparisons.treeapi.util.SideFactory;

import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.BASE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.MINE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.THEIRS;

public class ThreeWayComparator<D, S> implements Comparator<D, S> {

    private final Matcher.Factory<D, S> fMatcherFactory;
    private final SideFactory<TreeModel<S>> fTreeModelFactory;

    public ThreeWayComparator(Matcher.Factory<D, S> matcherFactory, SideFactory<TreeModel<S>> treeModelFactory) {
        fMatcherFactory = matcherFactory;
        fTreeModelFactory = treeModelFactory;
    }

    @Override
    public DiffResult<S, Difference<S>> compare(ComparisonCollection<D> collection) {
        final ClassicThreeWayResultBuilder<S> builder = new ClassicThreeWayResultBuilder<>(NullComparisonSource.fromThreeCollection(collection));

        builder.setTreeModel(BASE, fTreeModelFactory.create(BASE));
        builder.setTreeModel(MINE, fTreeModelFactory.create(MINE));
        builder.setTreeModel(THEIRS, fTreeModelFactory.create(THEIRS));

        // The side order of each pair must be one that getMatchRecorder accepts; swapping an
        // order, such as MINE before BASE, would throw IllegalArgumentException.
        doTwoWayComparison(collection, builder, BASE, MINE);
        doTwoWayComparison(collection, builder, BASE, THEIRS);
        doTwoWayComparison(collection, builder, MINE, THEIRS);
        return builder.build();

    }

    private void doTwoWayComparison(ComparisonCollection<D> collection,
                                    ThreeWayResultBuilder<S> builder,
                                    ThreeWaySourceChoice leftSide,
                                    ThreeWaySourceChoice rightSide) {
        // Each matcher sees only the two chosen inputs, labelled with their sides, and reports
        // into the recorder for that same pair.
        fMatcherFactory.create(leftSide, rightSide).match(
            new ImmutableTwoSideCollection<>(collection.get(leftSide), collection.get(rightSide), leftSide, rightSide),
            builder.getMatchRecorder(leftSide, rightSide));
    }
}
