/*
 * Wraps another comparator so that its plain result gets sub-comparison dispatching. The
 * comparator keeps the base comparator, the dispatching builder and the parameter set from
 * construction. Each compare call first runs the base comparison on the collection. It then
 * returns what the dispatching builder makes of that result together with the stored parameters.
 */
package com.mathworks.comparisons.treeapi.build;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.treeapi.main.Comparator;
import com.mathworks.comparisons.treeapi.sub.SubComparisonDispatchingBuilder;

public class SubComparisonDispatchingComparator<D, S> implements Comparator<D, S> {

    private final Comparator<D, S> fBaseComparator;
    private final SubComparisonDispatchingBuilder<S> fSubComparisonDispatchingBuilder;
    private final ComparisonParameterSet fComparisonParameterSet;

    public SubComparisonDispatchingComparator(Comparator<D, S> baseComparator, SubComparisonDispatchingBuilder<S> dispatchingBuilder, ComparisonParameterSet comparisonParameterSet) {
        fBaseComparator = baseComparator;
        fSubComparisonDispatchingBuilder = dispatchingBuilder;
        fComparisonParameterSet = comparisonParameterSet;
    }


    @Override
    public DiffResult<S, Difference<S>> compare(ComparisonCollection<D> collection) {
        // The base comparison must complete first because the dispatching builder works only on
        // its finished result.
        return fSubComparisonDispatchingBuilder.build(fBaseComparator.compare(collection), fComparisonParameterSet);
    }
}
