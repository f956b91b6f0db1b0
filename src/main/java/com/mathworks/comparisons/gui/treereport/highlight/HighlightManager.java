package com.mathworks.comparisons.gui.treereport.highlight;

import com.mathworks.comparisons.exception.ComparisonException;

/**
 * A HighlightManager is responsible for highlighting document differences. When the
 * user selects a difference, the associated document differences are highlighted
 * by the HighlightManager. Each HighlightManager corresponds to a
 * particular document type.
 */
public interface HighlightManager<T> extends AutoCloseable {
    /** Returns {@code true} if the given difference can be highlighted. */
    boolean canHighlight( T change );

    /**
     * Highlights the source (and optionally, target) document highlights associated
     * with the given difference.
     */
    void highlight( T change ) throws ComparisonException;
}
