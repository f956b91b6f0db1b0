/*
 * Builds an EditsView for a comparison object of type C.
 */
package com.mathworks.comparisons.matlab.edits;

public interface EditsViewPlugin<C> {
    EditsView create(C comparison);
}
