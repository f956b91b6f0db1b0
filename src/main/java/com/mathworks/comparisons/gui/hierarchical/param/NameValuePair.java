package com.mathworks.comparisons.gui.hierarchical.param;

/**
 * Simple form for objects that represent a pair consisting of a name and value.
 */
public interface NameValuePair {
    /**
     * Either accessor may return null; find matching skips null strings.
     */
    String getName();
    String getValue();
}
