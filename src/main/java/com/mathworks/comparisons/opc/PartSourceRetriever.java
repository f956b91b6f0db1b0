package com.mathworks.comparisons.opc;

import com.mathworks.comparisons.source.ComparisonSource;

import java.io.IOException;
import java.util.Collection;

/**
 * Gives the parts of a package source, each paired with the source of its content.
 */
public interface PartSourceRetriever {

    Collection<PartComparisonSource> getParts(ComparisonSource source) throws IOException;
}
