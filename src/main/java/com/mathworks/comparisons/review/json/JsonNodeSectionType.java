package com.mathworks.comparisons.review.json;

/**
 * An enumeration describing different types of JSON node sections.
 */
public enum JsonNodeSectionType {
    /**
     * SECTION nodes are emitted after their non-section siblings, and only SECTION nodes with
     * children get images.
     */
    DEFAULT, SECTION;
}
