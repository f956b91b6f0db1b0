/*
 * Contract for collecting per-side tree models and pairwise matches between base, mine and theirs,
 * then merging them into a single three-way DiffResult when build is called.
 */
package com.mathworks.comparisons.treeapi.build.three;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.TreeModel;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.treeapi.build.two.MatchRecorder;

public interface ThreeWayResultBuilder<S> {
    void setTreeModel(ThreeWaySourceChoice treeChoice, TreeModel<S> treeModel);

    MatchRecorder<S> getMatchRecorder(ThreeWaySourceChoice leftSide, ThreeWaySourceChoice rightSide);

    DiffResult<S, Difference<S>> build();

}
