/*
 * Builds the renderer and editor columns for a source-side table of the parameter view, for
 * whichever side is passed in. Each difference is turned into that side's snippet by a retriever
 * set up with the side and the UI's source paint-as-deletion flag. The find-highlight layer, the
 * deletion predicate and the parent's row-visibility check all use that same side and flag, so
 * every layer describes the same snippet.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.table.SourcePaintDeletionPredicate;
import com.mathworks.comparisons.gui.table.SourceShowingSnippetRetriever;

import java.util.function.Function;

/**
 * Column cell set for difference table in parameter UI.
 *
 * @see ChoiceParameterColumnCellSet
 */
public class DiffTreeParameterColumnCellSet<S, T extends Difference<S> & Mergeable<S>> extends ParameterColumnCellSet<S, T> {

    public DiffTreeParameterColumnCellSet(final FindAppSet findAppSet,
                                          final CellRendererTransformer cellDecoratorCustomization,
                                          final ColorHandlersStore<S, T> colorHandlersStore,
                                          final MergeUISideCustomization ui,
                                          final ComparisonSide side,
                                          final Function<S, NameValuePair> nameValueRetriever) {
        // This is the counterpart of the target-side class, but the side is a parameter, so one
        // class serves every non-target side. Two retriever instances are made: one for the
        // highlight base layer and one handed to the parent.
        super(new FindHighlightColumnCellSet<S, T>(findAppSet,
                                                   new SourceShowingSnippetRetriever<S, T>(side, ui.getSrcPaintAsDeletion()), nameValueRetriever),
              cellDecoratorCustomization, colorHandlersStore, side,
              new SourcePaintDeletionPredicate<S, T>(side, ui.getSrcPaintAsDeletion()),
              new SourceShowingSnippetRetriever<S, T>(side, ui.getSrcPaintAsDeletion()));
    }

}
