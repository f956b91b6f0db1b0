package com.mathworks.comparisons.gui.hierarchical.merge;

import javax.swing.Action;

/**
 * Makes the action run when the merge control in a table cell is clicked.
 */
public interface ChoiceActionFactory {

    Action create(int row, int column);
}
