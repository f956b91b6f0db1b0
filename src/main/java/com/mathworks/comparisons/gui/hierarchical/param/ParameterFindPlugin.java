/*
 * Answers find requests on parameter comparisons. For string criteria it walks every difference in
 * the comparison's result, or in an empty result, and keeps those whose snippets' name or value
 * match. Each match becomes a location, and the list becomes a Navigable indexed by list position.
 * Any other kind of criteria yields an empty list.
 */
package com.mathworks.comparisons.gui.hierarchical.param;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.find.FindCriteria;
import com.mathworks.comparisons.gui.hierarchical.find.FindPlugin;
import com.mathworks.comparisons.gui.hierarchical.find.ImmutableLocation;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.find.Navigable;
import com.mathworks.comparisons.gui.hierarchical.find.NavigableListAdapter;
import com.mathworks.comparisons.gui.hierarchical.find.StringFindCriteria;
import com.mathworks.comparisons.gui.hierarchical.find.StringFindUtils;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections15.Predicate;

/**
 * Find functionality plugin for param diff comparisons.
 */
public class ParameterFindPlugin<S> implements FindPlugin {
    private final Function<S, NameValuePair> fSnippetToNameValue;

    public ParameterFindPlugin(Function<S, NameValuePair> snippetToNameValue) {
        fSnippetToNameValue = snippetToNameValue;
    }

    @Override
    public Navigable<LocationPath> create(Comparison<?> comparison, FindCriteria criteria) {
        // Raw cast: a comparison that is not a MergeDiffComparison throws ClassCastException here.
        return createParameterNavigable((MergeDiffComparison) comparison, criteria);
    }

    private <D extends Difference<S> & Mergeable<S>> Navigable<LocationPath> createParameterNavigable(
            MergeDiffComparison<S, D> comparison, FindCriteria criteria) {
        return NavigableListAdapter.fromByListIndex(createFilteredList(comparison, criteria));
    }

    private <D extends Difference<S> & Mergeable<S>> List<LocationPath> createFilteredList(final MergeDiffComparison<S, D> comparison, FindCriteria criteria) {
        // Only string criteria are supported; for anything else the returned navigable has no
        // locations.
        if (criteria instanceof StringFindCriteria) {
            StringFindCriteria stringFindCriteria = (StringFindCriteria) criteria;
            final Predicate<D> predicate = new ParameterDiffStringMatcher<S, D>(stringFindCriteria, fSnippetToNameValue);
            DiffResult<S, D> result = ComparisonUtils.getResultOrEmpty(comparison);
            // Capacity equals the difference count, which is the most matches the loop can add.
            List<LocationPath> foundLocations = new ArrayList<LocationPath>(result.getDifferences().size());
            // Locations keep the order in which the result lists its differences.
            for (D difference : result.getDifferences()) {
                if (predicate.evaluate(difference)) {
                    foundLocations.add(new ImmutableLocation(new DiffLocation<S, D>(difference, comparison)));
                }
            }
            return foundLocations;
        } else {
            return Collections.emptyList();
        }
    }


    /**
     * Tests a difference against string criteria by converting its snippets to name/value pairs.
     */
    private static class ParameterDiffStringMatcher<S, D extends Difference<S>> implements Predicate<D> {
        private final StringFindCriteria fStringFindCriteria;
        private final Function<S, NameValuePair> fSnippetToNameValue;

        public ParameterDiffStringMatcher(StringFindCriteria stringFindCriteria, Function<S, NameValuePair>
                snippetToNameValue) {
            fStringFindCriteria = stringFindCriteria;
            fSnippetToNameValue = snippetToNameValue;
        }

        @Override
        public boolean evaluate(D difference) {
            // The inner predicate tests one snippet at a time; DifferenceUtils applies it to the
            // difference's snippets.
            return DifferenceUtils.doesAnySnippetSatisfyCondition(difference, new Predicate<S>() {
                @Override
                public boolean evaluate(S parameter) {
                    // The mapping function must return a non-null pair, because its getters are
                    // called without a check.
                    NameValuePair nvp = fSnippetToNameValue.apply(parameter);
                    // The name is checked first, and the value is checked only when the name does
                    // not match.
                    return isStringFoundIn(nvp.getName()) || isStringFoundIn(nvp.getValue());
                }
            });
        }

        private boolean isStringFoundIn(String toMatch) {
            // A null string counts as no match. For example, a pair with a null name and a value
            // that matches the criteria still matches through the value.
            return toMatch != null && StringFindUtils.isMatchFoundInString(toMatch, fStringFindCriteria);
        }
    }
}
