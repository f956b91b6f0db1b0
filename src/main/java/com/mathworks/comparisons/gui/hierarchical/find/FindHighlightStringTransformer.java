package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.string.FindStringHighlight;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;

import java.util.function.Function;

import org.apache.commons.collections15.Transformer;

/**
 * Retrieves the string highlight information, based on the FindCriteria, for items
 * whose location is not known. An item's string is highlighted when the item equals the
 * difference of the current find result and the criteria are string criteria.
 * This strategy relies on distinct differences never being equal to each other.
 */
public class FindHighlightStringTransformer<T> implements Transformer<T,
                                                              HighlightedString> {
    private final FindAppSet fFindAppSet;
    private final Function<T, String> fItemToBaseString;

    public FindHighlightStringTransformer(FindAppSet findAppSet,
                                        Function<T, String> itemToBaseString) {
        this.fFindAppSet = findAppSet;
        this.fItemToBaseString = itemToBaseString;
    }

    @Override
    public HighlightedString transform(T node) {
        String baseString = fItemToBaseString.apply(node);
        // Items without a base string produce no highlighted string at all.
        if (baseString == null) {
            return null;
        }
        FindCriteria criteria = fFindAppSet.getCriteriaNotifier().get();
        LocationPath result = fFindAppSet.getResultNotifier().get();
        // A length above one means the path has a segment beyond the root, so getLastPathSegment
        // always has a segment to return. Only string criteria can supply matches to highlight.
        if ((criteria instanceof StringFindCriteria) &&
            result.length() > 1 &&
            isLeafOfFindResult(node, result)) {
            return FindStringHighlight.highlightFromMatches(
                    baseString, (StringFindCriteria) criteria);
        }
        return new HighlightedString.Builder(baseString).build();
    }

    private boolean isLeafOfFindResult(T node, LocationPath result) {
        Object lastSegment = result.getLastPathSegment();
        // Results ending in anything other than a difference location highlight nothing.
        if (!(lastSegment instanceof DiffLocation)) {
            return false;
        }
        DiffLocation<?, ?> diffLocation = (DiffLocation<?, ?>) lastSegment;
        return node.equals(diffLocation.getDifference());
    }
}
