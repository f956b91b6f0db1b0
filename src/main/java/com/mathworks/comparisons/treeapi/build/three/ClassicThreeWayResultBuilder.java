/*
 * Merges three pairwise matchings (base-mine, base-theirs, mine-theirs) into one set of three-way
 * differences. Matchers report into the recorders handed out by getMatchRecorder. The two base
 * recorders fill a shared table keyed by base snippet, while the mine-theirs recorder collects
 * two-way differences. build then creates one three-way difference per matched base snippet and
 * removes or trims the mine-theirs differences it absorbs. Each remaining mine-theirs difference
 * becomes a three-way difference with no base, and the graph model is built over the mine tree.
 * All matching must therefore be finished before build, and build alters the stored mine-theirs
 * differences.
 */
package com.mathworks.comparisons.treeapi.build.three;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.ImmutableDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceGraphModelGenerator;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.TreeModel;
import com.mathworks.comparisons.difference.three.ThreeWayDifference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.two.GenericTwoWayDifference;
import com.mathworks.comparisons.filter.util.AlwaysIncludeFilter;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.treeapi.build.two.MatchRecorder;
import com.mathworks.comparisons.util.Side;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.mathworks.comparisons.difference.SideUtil.THREE_CHOICE_SIDES;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.BASE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.MINE;
import static com.mathworks.comparisons.difference.three.ThreeWaySourceChoice.THEIRS;

public class ClassicThreeWayResultBuilder<S> implements ThreeWayResultBuilder<S> {

    private final ComparisonCollection<ComparisonSource> fComparisonSources;

    private final MatchRecorder<S> fBaseTheirsReporter;
    private final MatchRecorder<S> fBaseMineReporter;
    private final MatchRecorder<S> fMineTheirsReporter;

    /**
     * Rows are base snippets and columns are THEIRS or MINE; a cell holds the snippet matched on
     * that side (possibly null) and whether it changed from base.
     */
    private final Table<S, ThreeWaySourceChoice, BaseMatch<S>> fBaseMatches;
    /**
     * Filled by the mine-theirs recorder with LEFT as the mine snippet and RIGHT as the theirs
     * snippet, as built by MineTheirsBuilderAdapter.
     */
    private final DifferenceSet<S, Difference<S>> fMineTheirsDifferences;

    /**
     * Three-way choices are used directly as comparison sides; build reads only the MINE entry.
     */
    private final Map<ComparisonSide, TreeModel<S>> fTreeModels = new HashMap<>(3);

    public ClassicThreeWayResultBuilder(ComparisonCollection<ComparisonSource> comparisonSources) {
        fComparisonSources = comparisonSources;
        fBaseMatches = HashBasedTable.create();
        fMineTheirsDifferences = new ArrayBackedDifferenceSet<>();
        // Both base recorders write into the same table, so one base snippet's row collects its
        // theirs match and its mine match.
        fBaseTheirsReporter = new BaseSideBuilderAdapter<>(BASE, THEIRS, fBaseMatches);
        fBaseMineReporter = new BaseSideBuilderAdapter<>(BASE, MINE, fBaseMatches);
        fMineTheirsReporter = new MineTheirsBuilderAdapter<>(fMineTheirsDifferences, fComparisonSources);
    }

    @Override
    public void setTreeModel(ThreeWaySourceChoice treeChoice, TreeModel<S> treeModel) {
        fTreeModels.put(treeChoice, treeModel);
    }

    @Override
    public MatchRecorder<S> getMatchRecorder(ThreeWaySourceChoice leftSide, ThreeWaySourceChoice rightSide) {
        final MatchRecorder<S> reporter;
        if (BASE == leftSide && MINE == rightSide) {
            reporter = fBaseMineReporter;
        } else if (BASE == leftSide && THEIRS == rightSide) {
            reporter = fBaseTheirsReporter;
        } else if (MINE == leftSide && THEIRS == rightSide) {
            reporter = fMineTheirsReporter;
        } else {
            throw new IllegalArgumentException("This method only supports Base-Theirs, Base-Mine and Mine-Theirs combinations");
        }
        return reporter;
    }

    @Override
    public DiffResult<S, Difference<S>> build() {
        final DifferenceSet<S, Difference<S>> differenceSet = new ArrayBackedDifferenceSet<>();

        // Base differences must be added first because addBaseDiffs removes or trims the
        // mine-theirs differences it absorbs; adding the leftovers afterwards keeps the same pair
        // from appearing twice.
        addBaseDiffs(differenceSet);

        addRemainingMineTheirsDifferences(differenceSet);

        final HierarchicalSideGraphModel<Difference<S>> model =
            new DifferenceGraphModelGenerator<>(differenceSet,
                fTreeModels.get(ThreeWaySourceChoice.MINE),
                new AlwaysIncludeFilter(),
                THREE_CHOICE_SIDES)
            .generateModel();

        // Three-way results carry no sub-comparisons; the same empty map is passed to scoring.
        Map<Difference<S>, Comparison<?>> subComparisons = Collections.emptyMap();

        return new ImmutableDiffResult<>(
            differenceSet,
            model,
            subComparisons,
            Score.hasThreeWayDifferences(model, differenceSet, subComparisons));
    }

    /**
     * For a side with no cell in a row, the snippet is null and the changed flag is false.
     */
    private void addBaseDiffs(DifferenceSet<S, Difference<S>> differenceSet) {

        for (S baseSnippet : fBaseMatches.rowKeySet()) {

            final Map<ThreeWaySourceChoice, BaseMatch<S>> sourceChoiceBaseMatchMap = fBaseMatches.row(baseSnippet);
            final S theirSnippet = getSnippet(sourceChoiceBaseMatchMap.get(THEIRS));
            final S mineSnippet = getSnippet(sourceChoiceBaseMatchMap.get(MINE));
            final boolean theirSideChanged = hasChange(sourceChoiceBaseMatchMap.get(THEIRS));
            final boolean mySideChanged = hasChange(sourceChoiceBaseMatchMap.get(MINE));

            // The mine-theirs difference found for the theirs snippet may pair it with a different
            // mine snippet from the one base was matched to.
            final Difference<S> mineTheirsMatch = theirSnippet == null ? null : fMineTheirsDifferences.getDifferenceForSnippet(theirSnippet);

            final Difference<S> theirsMineMatch = mineSnippet == null ? null : fMineTheirsDifferences.getDifferenceForSnippet(mineSnippet);

            final boolean mineTheirsDifferenceChanged = hasMineTheirsChanged(theirSnippet, mineSnippet, theirSideChanged, mySideChanged, mineTheirsMatch, theirsMineMatch);

            // Runs after hasMineTheirsChanged, which must see both mine-theirs differences before
            // they are removed or trimmed here.
            removeMineTheirsDiffs(mineTheirsMatch, theirsMineMatch);

            final Difference<S> threeWayDifference = new ThreeWayDifference<>(
                baseSnippet,
                theirSnippet,
                mineSnippet,
                theirSideChanged,
                mySideChanged,
                mineTheirsDifferenceChanged,
                fComparisonSources);
            differenceSet.add(threeWayDifference);
        }
    }

    /**
     * False if either side lacks a snippet. If the same mine-theirs difference is found for both
     * snippets, then mine and theirs matched each other and that difference's intrinsic
     * theirs-versus-mine change decides. Otherwise mine and theirs were paired elsewhere, and a
     * change on either side relative to base counts as a mine-theirs change.
     */
    private boolean hasMineTheirsChanged(S theirsSnippet,
                                         S mineSnippet,
                                         boolean theirSideChanged,
                                         boolean mySideChanged,
                                         Difference<S> mineTheirsMatch,
                                         Difference<S> theirsMineMatch) {
        if (theirsSnippet == null || mineSnippet == null) {
            return false;
        }
        if (mineTheirsMatch == theirsMineMatch) {
            return mineTheirsMatch.hasIntrinsicChanges(THEIRS, MINE);
        } else {
            return theirSideChanged || mySideChanged;
        }
    }

    /**
     * A difference shared by both lookups is dropped whole, because the three-way difference now
     * covers it. Otherwise each difference loses the snippet this base row has claimed, and it is
     * dropped once neither snippet remains. Example: base B matched mine M1 and theirs T1, but
     * mine-theirs paired M2 with T1 and M1 with T2. Then M2–T1 keeps only M2, M1–T2 keeps only T2,
     * and both later become base-less three-way differences.
     */
    private void removeMineTheirsDiffs(Difference<S> mineTheirsMatch,
                                       Difference<S> theirsMineMatch) {
        if (theirsMineMatch == null && mineTheirsMatch == null) {
            // Nothing needs to be done
        } else if (theirsMineMatch != null && theirsMineMatch == mineTheirsMatch) {
            //	Remove mineTheirs diff and add three way diff
            fMineTheirsDifferences.remove(theirsMineMatch);
        } else {
            if (mineTheirsMatch != null) {
                if (mineTheirsMatch.getSnippet(Side.LEFT) == null) {
                    fMineTheirsDifferences.remove(mineTheirsMatch);
                } else {
                    // Clears the theirs side, addressed by its source, because T1 now belongs to
                    // this base row.
                    mineTheirsMatch.setSnippet(mineTheirsMatch.getSource(Side.RIGHT), null);
                }
            }
            if (theirsMineMatch != null) {
                if (theirsMineMatch.getSnippet(Side.RIGHT) == null) {
                    fMineTheirsDifferences.remove(theirsMineMatch);
                } else {
                    theirsMineMatch.setSnippet(theirsMineMatch.getSource(Side.LEFT), null);
                }
            }
        }
    }

    /**
     * Leftovers have no base, so both base-change flags are false; RIGHT is passed as theirs and
     * LEFT as mine, and their intrinsic change becomes the mine-theirs flag.
     */
    private void addRemainingMineTheirsDifferences(DifferenceSet<S, Difference<S>> differenceSet) {
        for (Difference<S> difference : fMineTheirsDifferences) {
            final Difference<S> threeWayDifference = new ThreeWayDifference<>(
                null,
                difference.getSnippet(Side.RIGHT),
                difference.getSnippet(Side.LEFT),
                false,
                false,
                difference.hasIntrinsicChanges(Side.RIGHT, Side.LEFT),
                fComparisonSources);
            differenceSet.add(threeWayDifference);
        }
    }

    private S getSnippet(BaseMatch<S> match) {
        return match == null ? null : match.getSnippet();
    }

    private boolean hasChange(BaseMatch<S> match) {
        return match != null && match.hasChange();
    }

    /**
     * Immutable table cell: the snippet is null when the base snippet had no counterpart on that
     * side.
     */
    private static class BaseMatch<S> {
        private final S fSnippet;
        private final boolean fHasChange;

        public BaseMatch(S snippet, boolean hasChange) {
            fSnippet = snippet;
            fHasChange = hasChange;
        }

        public S getSnippet() {
            return fSnippet;
        }

        public boolean hasChange() {
            return fHasChange;
        }
    }

    /**
     * Turns one base-versus-other matching into table entries, whichever side base is on; the
     * constructor rejects any pair without BASE.
     */
    private static class BaseSideBuilderAdapter<S> implements MatchRecorder<S> {

        private final ThreeWaySourceChoice fLeftSide;
        private final ThreeWaySourceChoice fRightSide;
        private final ThreeWaySourceChoice fNonBaseSide;
        private final Table<S, ThreeWaySourceChoice, BaseMatch<S>> fBaseMatches;

        public BaseSideBuilderAdapter(ThreeWaySourceChoice leftSide, ThreeWaySourceChoice rightSide, Table<S, ThreeWaySourceChoice, BaseMatch<S>> baseMatches) {
            if (BASE != leftSide && BASE != rightSide) {
                throw new IllegalStateException("One of the sides should be base");
            }
            fLeftSide = leftSide;
            fRightSide = rightSide;
            fBaseMatches = baseMatches;
            fNonBaseSide = BASE == fLeftSide ? fRightSide : fLeftSide;
        }

        @Override
        public void matched(S left, S right, boolean hasChange) {
            final S baseSnippet = getBaseSnippet(left, right);
            final S nonBaseSnippet = getNonBaseSnippet(left, right);
            if (baseSnippet != null) {
                fBaseMatches.put(baseSnippet,
                    fNonBaseSide,
                    new BaseMatch<>(nonBaseSnippet, hasChange));
            }
        }

        private S getBaseSnippet(S left, S right) {
            return BASE == fLeftSide ? left : right;
        }

        private S getNonBaseSnippet(S left, S right) {
            return BASE == fLeftSide ? right : left;
        }
    }

    /**
     * Records every mine-theirs report, one-sided ones included, as a two-way difference between
     * the mine and theirs sources.
     */
    private static class MineTheirsBuilderAdapter<S> implements MatchRecorder<S> {

        private final DifferenceSet<S, Difference<S>> fMineTheirsMatches;
        private final ComparisonCollection<ComparisonSource> fComparisonSources;


        public MineTheirsBuilderAdapter(DifferenceSet<S, Difference<S>> mineTheirsMatches, ComparisonCollection<ComparisonSource> comparisonSources) {
            fMineTheirsMatches = mineTheirsMatches;
            fComparisonSources = comparisonSources;
        }

        @Override
        public void matched(S left, S right, boolean hasChange) {
            fMineTheirsMatches.add(new GenericTwoWayDifference<>(
                fComparisonSources.get(MINE),
                fComparisonSources.get(THEIRS),
                left,
                right,
                hasChange));
        }
    }
}
