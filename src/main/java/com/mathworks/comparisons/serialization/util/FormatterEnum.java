package com.mathworks.comparisons.serialization.util;

/**
 * Enumerated values for choosing type selectors needed by formatter models.
 * 
 */
public enum FormatterEnum {
    /** Strong type system with no supported constructs for polymorphism */
    TRANSMIT_TYPE_ON_OBJECT,
    /**
     * Strong type system with constructs for encapsulation, but not inheritance; can encode parent
     * types but not child types.
     */
    TRANSMIT_PARENT_TYPE_ON_OBJECT,
}
