/*
 * Exposes the left and right node lists and files of a comparison, together with its current
 * filter state.
 */
package com.mathworks.comparisons.matlab.edits;

import com.mathworks.comparisons.filter.user.ComparisonFilterState;

import java.io.File;
import java.util.List;

public interface EditsDriverFacade {
    List<EditsNode> getLeftNodeList();

    List<EditsNode> getRightNodeList();

    File getLeftFile();

    File getRightFile();

    ComparisonFilterState getFilters();
}
