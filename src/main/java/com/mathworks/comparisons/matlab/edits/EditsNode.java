/*
 * A named node with an edited flag, parameters, and links to a partner and a parent.
 */
package com.mathworks.comparisons.matlab.edits;

import java.util.List;

public interface EditsNode {
    boolean isEdited();
    String getName();
    EditsNode getPartner();
    EditsNode getParent();
    List<EditsParameter> getParameters();
}
