/*
 * Predicate that matches a difference when any of its snippets, turned into text by the supplied
 * function, satisfies the string find criteria. Null text from the function never matches.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.Mergeable;

import java.util.function.Function;

import org.apache.commons.collections15.Predicate;

public class StringDifferenceMatcher<S, D extends Difference<S> & Mergeable<S>> implements Predicate<D> {

    private final Function<S,String> fNodeToString;
    private final StringFindCriteria fCriteria;

    public StringDifferenceMatcher(Function<S,String> nodeToString, StringFindCriteria criteria) {
        fNodeToString = nodeToString;
        fCriteria = criteria;
    }

    @Override
    public boolean evaluate(D difference) {
        // The anonymous predicate adapts per-snippet text matching to DifferenceUtils, which tests
        // it against the difference's snippets.
        return DifferenceUtils.doesAnySnippetSatisfyCondition(difference, new Predicate<S>() {
            @Override
            public boolean evaluate(S object) {
                return isStringFoundInValue(fNodeToString.apply(object));
            }
        });
    }

    private boolean isStringFoundInValue(String valueString) {
        return valueString != null && StringFindUtils.isMatchFoundInString(valueString, fCriteria);
    }
}
