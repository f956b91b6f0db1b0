/*
 * Produces one compare action per difference. When the action runs, it builds a
 * ParameterComparisonExecutor for that difference and hands it to the child comparison manager,
 * together with a parameter set that disallows merging. The factory itself holds only the shared
 * services and snippet functions. The difference lives in the returned action, so one factory can
 * serve every row of a side.
 */
package com.mathworks.comparisons.gui.hierarchical.table.button;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.actions.ActionFactory;
import com.mathworks.comparisons.gui.actions.CustomCompareAction;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.treereport.ChildComparisonManager;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.param.parameter.ComparisonParameterAllowMerging;

import java.util.function.Function;

import javax.swing.Action;

/**
 * Action factory catered towards the creation of a
 * {@link CustomCompareAction} that performs a nested
 * comparison of the left and right snippets of a difference.
 */
public class TwoParameterComparisonActionFactory<S, T extends Difference<S>> implements ActionFactory<T> {

    private final UIServiceSet fUIServiceSet;
    private final ChildComparisonManager fChildComparisonManager;
    private final Function<S, NameValuePair> fSnippetToNameValue;
    private final Function<S, String> fSnippetToID;

    public TwoParameterComparisonActionFactory(final UIServiceSet serviceSet,
                                               final ChildComparisonManager childComparisonManager,
                                               final Function<S, NameValuePair> snippetToNameValue,
                                               final Function<S, String> snippetToIDFunction) {
        fUIServiceSet = serviceSet;
        fChildComparisonManager = childComparisonManager;
        fSnippetToNameValue = snippetToNameValue;
        fSnippetToID = snippetToIDFunction;
    }

    /**
     * A new action object is returned on every call. The anonymous class captures the difference,
     * so each button's action stays tied to its own row.
     */
    @Override
    public Action create(T difference) {
        return new CustomCompareAction(fUIServiceSet) {
            @Override
            public void run() {
                // The executor is built at click time, not when the action is created. Its
                // comparison ID is therefore computed from the snippets each time the action runs.
                ParameterComparisonExecutor<S> comparisonExecutor
                        = new ParameterComparisonExecutor<>(difference, fSnippetToNameValue, fSnippetToID);
                ComparisonParameterSet set = new ComparisonParameterSetImpl();
                // The executor also forces merging off after copying this set. The nested
                // comparison stays non-merging even if this line changes.
                set.setValue(ComparisonParameterAllowMerging.getInstance(), false);
                fChildComparisonManager.executeComparison(comparisonExecutor, set);
            }
        };
    }
}
