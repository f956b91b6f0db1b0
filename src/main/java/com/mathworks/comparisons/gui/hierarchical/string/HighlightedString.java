/*
 * Holds a string together with a collection of highlight regions. unhighlightedString gives one
 * with an empty collection. The nested Builder collects highlights one at a time, rejecting any
 * that reach past the string's end, and build() freezes them into an immutable list.
 */
package com.mathworks.comparisons.gui.hierarchical.string;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;

/**
 * Text with optional highlight regions provided
 */
public class HighlightedString {
    private final String fString;
    private final Collection<StringHighlight> fStringHighlights;

    private HighlightedString(String string, Collection<StringHighlight> stringHighlights) {
        fString = string;
        fStringHighlights = stringHighlights;
    }

    public String getString() {
        return fString;
    }

    public Collection<StringHighlight> getStringHighlights() {
        return fStringHighlights;
    }

    public static HighlightedString unhighlightedString(String string) {
        return new HighlightedString(string, Collections.<StringHighlight>emptyList());
    }

    public static class Builder {
        private final String fString;
        private final ImmutableCollection.Builder<StringHighlight> fHighlightBuilder = ImmutableList.builder();

        public Builder(String string) {
            fString = string;
        }
        
        public Builder addHighlight(StringHighlight stringHighlight) {
            // A snippet is accepted when offset plus length is at most the string length. For
            // "abcde" (length 5), offset 3 length 2 ends at 5 and passes, while offset 4 length 2
            // ends at 6 and throws.
            if ((stringHighlight.getStringSnippet().getOffset() + stringHighlight.getStringSnippet().getLength()) > fString.length()) {
                throw new IllegalStateException("Cannot highlight past the end of a string");
            }
            fHighlightBuilder.add(stringHighlight);
            return this;
        }
        
        public Builder addHighlights(Collection<StringHighlight> stringHighlights) {
            // Each highlight goes through addHighlight, so one out of range throws partway, with
            // the earlier items of the collection already added to the builder.
            for (StringHighlight stringHighlight : stringHighlights) {
                addHighlight(stringHighlight);
            }
            return this;
        }
        
        public HighlightedString build() {
            return new HighlightedString(fString, fHighlightBuilder.build());
        }
    }
}
