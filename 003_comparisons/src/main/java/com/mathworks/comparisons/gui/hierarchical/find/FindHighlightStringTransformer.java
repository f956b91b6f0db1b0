/*
 * Turns an item into display text, adding find highlights only to the item the current find result
 * points at. A null base string stays null. Highlighting needs string criteria and a result path
 * of at least two segments whose segment 1 equals the item. For the path [root, item] with
 * criteria "abc", matches of abc in the item's text are highlighted, and every other item gets a
 * plain string.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.gui.hierarchical.string.FindStringHighlight;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;

import org.apache.commons.collections15.Transformer;

public class FindHighlightStringTransformer<T> implements Transformer<T, HighlightedString> {

    private final FindAppSet fFindAppSet;
    private final Transformer<T, String> fItemToBaseString;

    public FindHighlightStringTransformer(FindAppSet findAppSet,
                                          Transformer<T, String> itemToBaseString) {
        fFindAppSet = findAppSet;
        fItemToBaseString = itemToBaseString;
    }

    public HighlightedString transform(T t) {
        String baseString = fItemToBaseString.transform(t);

        if (baseString == null) {
            return null;
        }

        FindCriteria currentCriteria = fFindAppSet.getCriteriaNotifier().get();
        LocationPath currentLocation = fFindAppSet.getResultNotifier().get();

        if (currentCriteria instanceof StringFindCriteria &&
            currentLocation.length() > 1 &&
            t.equals(currentLocation.getSegment(1))) {
            return FindStringHighlight.highlightFromMatches(baseString, (StringFindCriteria) currentCriteria);
        } else {
            return new HighlightedString.Builder(baseString).build();
        }
    }
}
