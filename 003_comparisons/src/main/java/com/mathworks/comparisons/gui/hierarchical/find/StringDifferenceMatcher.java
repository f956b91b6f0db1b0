/*
 * Decides whether a difference matches the find text by checking its snippets. A difference
 * matches as soon as any snippet, turned into a string by the node transformer, contains a match
 * under the criteria. Snippets whose string is null never match.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.Mergeable;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public class StringDifferenceMatcher<S, D extends Difference<S> & Mergeable<S>> implements Predicate<D> {

    private final Transformer<S, String> fNodeToStringTransformer;
    private final StringFindCriteria fCriteria;

    public StringDifferenceMatcher(Transformer<S, String> nodeToStringTransformer,
                                   StringFindCriteria findCriteria) {
        fNodeToStringTransformer = nodeToStringTransformer;
        fCriteria = findCriteria;
    }

    public boolean evaluate(D difference) {
        return DifferenceUtils.doesAnySnippetSatisfyCondition(difference, new Predicate<S>() {
            public boolean evaluate(S difference) {
                return isStringFoundInValue(fNodeToStringTransformer.transform(difference));
            }
        });
    }

    private boolean isStringFoundInValue(String value) {
        return value != null && StringFindUtils.isMatchFoundInString(value, fCriteria);
    }
}
