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
            List<DiffLocation<?, ?>> reversePathForSide = fEntryTree.getReversePathForSide(location, side);
            // A path of one element or none has no ancestors to expand.
            if (reversePathForSide.size() <= 1)
                continue;
            // Drops the first entry (the location itself) and keeps its ancestors up to the root.
            // For a path of four, indices 1 to 3 are kept, then reversed, so the root is expanded
            // first.
            final List<DiffLocation<?, ?>> subList = reversePathForSide.subList(1, reversePathForSide.size());
            for (final DiffLocation<?, ?> pathElement : Lists.reverse(subList)) {
                fExpandable.expand(pathElement);
            }
        }
    }

}
