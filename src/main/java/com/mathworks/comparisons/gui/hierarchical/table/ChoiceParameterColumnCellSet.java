/*
 * Builds the renderer and editor columns for the target-side table of the parameter view by
 * passing target-side parts to the shared parameter cell set. Each difference is turned into its
 * target snippet by a retriever set up with the UI's target paint-as-deletion flag. The
 * find-highlight layer reads names and values from that same snippet, so highlights match what the
 * target row shows.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.table.TargetPaintDeletionPredicate;
import com.mathworks.comparisons.gui.table.TargetShowingSnippetRetriever;

import java.util.function.Function;

/**
 * Column cell set for target table in parameter UI.
 *
 * @see DiffTreeParameterColumnCellSet
 */
public class ChoiceParameterColumnCellSet<S, T extends Difference<S> & Mergeable<S>> extends ParameterColumnCellSet<S, T> {

    public ChoiceParameterColumnCellSet(final FindAppSet findAppSet,
                                        final CellRendererTransformer cellDecoratorCustomization,
                                        final ColorHandlersStore<S, T> colorHandlersStore,
                                        final MergeUISideCustomization ui,
                                        final Function<S, NameValuePair> nameValueRetriever) {
        // Two retriever instances are made with the same flag. One feeds the find-highlight base
        // layer and the other goes to the parent, which uses it for row visibility. The deletion
        // predicate takes the same flag, so fading, strike-through and snippet choice all agree.
        super(new FindHighlightColumnCellSet<S, T>(findAppSet,
                                                   new TargetShowingSnippetRetriever<S, T>(ui.getTargetPaintAsDeletion()), nameValueRetriever),
              cellDecoratorCustomization, colorHandlersStore, ui.getTargetSide(),
              new TargetPaintDeletionPredicate<S, T>(ui.getTargetPaintAsDeletion()),
              new TargetShowingSnippetRetriever<S, T>(ui.getTargetPaintAsDeletion()));
    }

}
