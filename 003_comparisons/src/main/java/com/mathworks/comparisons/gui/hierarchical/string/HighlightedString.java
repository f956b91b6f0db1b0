/*
 * Pairs a string with the highlights to paint over parts of it. unhighlightedString gives an empty
 * highlight list. Builder checks each highlight's end against the string length as it is added and
 * collects the accepted highlights into an immutable list in insertion order.
 */
package com.mathworks.comparisons.gui.hierarchical.string;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;

/**
 * A string together with the highlights to be rendered on parts of it.
 */
public class HighlightedString {
    private final String fString;
    /**
     * Holds either an empty list or an ImmutableList from the builder, both unmodifiable. This
     * lets the getter return it directly.
     */
    private final Collection<StringHighlight> fStringHighlights;

    //Use HighlightedString.Builder for convenience/better semantics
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

    /**
     * Convenience method for creating unhighlighted strings.
     */
    public static HighlightedString unhighlightedString(String string) {
        return new HighlightedString(string, Collections.<StringHighlight>emptyList());
    }

    public static class Builder {
        private final String fString;
        /**
         * Keeps highlights in the order added, duplicates included. build can be called more than
         * once, and each call yields the highlights added so far.
         */
        private final ImmutableCollection.Builder<StringHighlight> fHighlightBuilder = ImmutableList.builder();

        public Builder(String string) {
            fString = string;
        }

        /**
         * The end is offset plus length. For "abcde" (length 5), offset 3 with length 2 ends at 5
         * and is accepted, while offset 3 with length 3 ends at 6 and throws.
         */
        public Builder addHighlight(StringHighlight stringHighlight) {

            //Callers must only highlight actual parts of the source string (never past the end of it).
            if (stringHighlight.getStringSnippet().getOffset() + stringHighlight.getStringSnippet().getLength() > fString.length()) {
                throw new IllegalStateException("Cannot highlight past the end of a string");
            }

            fHighlightBuilder.add(stringHighlight);
            return this;
        }

        /**
         * If one highlight throws, those added before it remain in the builder.
         */
        public Builder addHighlights(Collection<StringHighlight> highlights) {
            for (StringHighlight highlight : highlights) {
                addHighlight(highlight);
            }
            return this;
        }

        public HighlightedString build() {
            return new HighlightedString(fString, fHighlightBuilder.build());
        }
    }
}
