package com.mathworks.comparisons.register;

/**
 * Features a ComparisonType may offer, used to filter the types the register returns.
 */
public enum ComparisonTypeFeature {
    /** The type compares lists of items, such as folders and archives. */
    ISLISTCOMPARISON,
    /** The type merges three sources (base, theirs, mine) itself. */
    NATIVE_THREE_WAY_MERGE
}
