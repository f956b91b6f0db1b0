/*
 * Exposes a fixed snapshot of a difference set as a Swing list model, in the set's iteration
 * order.
 */
package com.mathworks.comparisons.text.tree.gui.list;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;

import java.util.List;

import javax.swing.AbstractListModel;

public class TextDiffListModel extends AbstractListModel<TwoSourceDifference<TextSnippet>> {
    private final List<TwoSourceDifference<TextSnippet>> fDifferences;

    public TextDiffListModel(DifferenceSet<TextSnippet, TwoSourceDifference<TextSnippet>> differences) {
        // The set is copied once, so later changes to it are not seen and no change events are
        // fired; Guava's copy rejects null differences.
        fDifferences = ImmutableList.copyOf(differences);
    }

    @Override
    public int getSize() {
        return fDifferences.size();
    }

    @Override
    public TwoSourceDifference<TextSnippet> getElementAt(int index) {
        // An index outside 0 to getSize()-1 throws IndexOutOfBoundsException.
        return fDifferences.get(index);
    }

}
