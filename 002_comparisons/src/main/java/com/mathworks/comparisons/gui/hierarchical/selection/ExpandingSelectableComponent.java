package com.mathworks.comparisons.gui.hierarchical.selection;

import com.google.common.collect.Lists;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.location.EntryTree;

import java.util.Collection;
import java.util.List;

public class ExpandingSelectableComponent implements SelectableComponent<DiffLocation<?, ?>> {


    private final SelectableComponent<DiffLocation<?, ?>> fDelegate;
    private final Expandable<DiffLocation<?, ?>> fExpandable;
    private final EntryTree fEntryTree;
    private final Collection<ComparisonSide> fSides;

    public ExpandingSelectableComponent(final SelectableComponent<DiffLocation<?, ?>> delegate,
                                        final Expandable<DiffLocation<?, ?>> expandable,
                                        final EntryTree tree,
                                        final Collection<ComparisonSide> sides) {
        fDelegate = delegate;
        fExpandable = expandable;
        fEntryTree = tree;
        fSides = sides;
    }

    @Override
    public void clearSelection() {
        fDelegate.clearSelection();
    }

    @Override
    public void select(DiffLocation<?, ?> location) {
        // Expands first so the location is reachable before the delegate selects it.
        expandTo(location);
        fDelegate.select(location);
    }

    private void expandTo(DiffLocation<?, ?> location) {
        for (ComparisonSide side : fSides) {
            List<DiffLocation> reversePathForSide = fEntryTree.getReversePathForSide(location, side);
            // A path of one element or none has no intermediate nodes to expand.
            if (reversePathForSide.size() <= 1)
                continue;
            // Drops the first and last entries and keeps those in between. For a path of four,
            // indices 1 and 2 are kept, then reversed, so index 2 is expanded before index 1.
            final List<DiffLocation> subList = reversePathForSide.subList(1, reversePathForSide.size() - 1);
            for (final DiffLocation pathElement : Lists.reverse(subList)) {
                fExpandable.expand(pathElement);
            }
        }
    }

}
