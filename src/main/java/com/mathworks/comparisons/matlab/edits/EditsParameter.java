/*
 * A read-only pair of a name and a value, listed by an edits node.
 */
package com.mathworks.comparisons.matlab.edits;

public interface EditsParameter {
    String getName();

    String getValue();
}
