/*
 * Formats the message from a resource template filled with the sources' names, and keeps its own
 * unmodifiable copy of the sources for code that catches the exception. The names are built by
 * describe, a static helper, because the message has to be ready before the superclass constructor
 * runs.
 */
package com.mathworks.comparisons.main;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Thrown when no registered comparison type can compare the given sources.
 */
public class NoSuitableComparisonTypeException extends RuntimeException {

    private final List<ComparisonSource> fSources;

    public NoSuitableComparisonTypeException(final Collection<ComparisonSource> sources) {
        // A static helper is the only way to compute the message here, since super must be the
        // first statement; an empty collection gives an empty name list.
        super(ResourceManager.format("exception.nosuitabletype", describe(sources)));
        // The copy keeps later changes to the caller's collection out of the exception, and the
        // wrapper stops callers of getComparisonSources from changing it.
        fSources = Collections.unmodifiableList(new ArrayList<ComparisonSource>(sources));
    }

    public List<ComparisonSource> getComparisonSources() {
        return fSources;
    }

    private static String describe(final Collection<ComparisonSource> sources) {
        final List<String> names = new ArrayList<String>();
        for (final ComparisonSource source : sources) {
            // A null entry is written as the text "null" rather than failing, so two sources, one
            // of them null, read as "name, null".
            names.add(source == null ? "null" : ComparisonSourceUtilities.getName(source));
        }
        return String.join(", ", names);
    }
}
