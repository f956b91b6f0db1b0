/*
 * Chooses and assembles the column cell sets for each side of a text comparison table. The
 * constructor builds one color handlers store covering every side, and one renderer customization
 * from that store; both are shared by every cell set created later. create compares the requested
 * side with the target side. The target side gets a predicate and snippet retriever driven by the
 * target paint-as-deletion setting, while any other side gets side-specific ones driven by the
 * source setting. Each result is a GroupedSnippetColumnCellSet wrapped in a
 * TextDiffTableColumnCellSet that adds the decorating renderer layers.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.CellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSetFactory;
import com.mathworks.comparisons.gui.hierarchical.table.TableCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.table.SourcePaintDeletionPredicate;
import com.mathworks.comparisons.gui.table.SourceShowingSnippetRetriever;
import com.mathworks.comparisons.gui.table.TargetPaintDeletionPredicate;
import com.mathworks.comparisons.gui.table.TargetShowingSideRetriever;
import com.mathworks.comparisons.gui.table.TargetShowingSnippetRetriever;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import org.apache.commons.collections15.Transformer;

public class TextTableColumnCellSetFactory<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> implements ColumnCellSetFactory {

    private final CellRendererTransformer fCellDecoratorCustomization;
    private final ColorHandlersStore<LineGroupedTextSnippet, T, MergeDiffComparison<LineGroupedTextSnippet, T>> fColorHandlersStore;
    private final MergeUISideCustomization<LineGroupedTextSnippet, T> fUICustomization;
    private final UIServiceSet fUIServiceSet;

    public TextTableColumnCellSetFactory(UIServiceSet uiServiceSet,
                                         TableCellCustomization<LineGroupedTextSnippet, T> cellDecoratorCustomization,
                                         MergeUISideCustomization<LineGroupedTextSnippet, T> uiCustomization,
                                         UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> filteredTableNotifier,
                                         AttachableMetricsListener metricsListener,
                                         TableRepaintNotifier tableRepaintNotifier) {
        fUIServiceSet = uiServiceSet;
        fUICustomization = uiCustomization;

        // Covers all sides from SideUtil, so getColorHandlers works for whichever side create is
        // later called with; the notifier and metrics listener go into the store and are not kept
        // here.
        fColorHandlersStore = new ColorHandlersStore<>(uiCustomization.getColorHandlersFactory(),
                                                       filteredTableNotifier,
                                                       SideUtil.getAllSides(uiCustomization),
                                                       metricsListener);

        // Built from the same store, so user customizations and the table's own color layers work
        // from the same handlers.
        fCellDecoratorCustomization = cellDecoratorCustomization.create(filteredTableNotifier,
                                                                        fColorHandlersStore, tableRepaintNotifier);
    }

    @Override
    public ColumnCellSet create(ComparisonSide side) {
        // Any side not equal to the target side takes the source branch.
        return fUICustomization.getTargetSide().equals(side) ? createTargetColumnCellSet(side) :
                createSourceColumnCellSet(side);
    }

    private ColumnCellSet createTargetColumnCellSet(ComparisonSide side) {
        // The inner set and the outer layers get separate but identically built predicate and
        // retriever instances, all from the same target paint-as-deletion setting.
        return new TextDiffTableColumnCellSet<>(createTargetHighlightableColumnCellSet(side),
                                               fCellDecoratorCustomization,
                                               fColorHandlersStore,
                                               side,
                                               new TargetPaintDeletionPredicate<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion()),
                                               new TargetShowingSnippetRetriever<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion()));
    }

    private ColumnCellSet createTargetHighlightableColumnCellSet(ComparisonSide side) {
        // The showing-side retriever here is given the target side directly, whereas source sides
        // compute theirs per difference through TableUtils.
        return new GroupedSnippetColumnCellSet<T>(fUIServiceSet.getFindAppSet(),
                                                   new TargetShowingSnippetRetriever<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion()),
                                                   new TargetShowingSideRetriever<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion(), fUICustomization.getTargetSide()),
                                                   fColorHandlersStore.getColorHandlers(side).getColorHandler(),
                                                   new TargetPaintDeletionPredicate<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion()));
    }

    private ColumnCellSet createSourceColumnCellSet(ComparisonSide side) {
        // Unlike the target branch, the source predicate and retriever are built with the side, so
        // each source table gets instances tied to its own side.
        return new TextDiffTableColumnCellSet<>(createSourceHighlightableColumnCellSet(side),
                                               fCellDecoratorCustomization,
                                               fColorHandlersStore,
                                               side,
                                               new SourcePaintDeletionPredicate<LineGroupedTextSnippet, T>(side, fUICustomization.getSrcPaintAsDeletion()),
                                               new SourceShowingSnippetRetriever<LineGroupedTextSnippet, T>(side, fUICustomization.getSrcPaintAsDeletion()));
    }

    private ColumnCellSet createSourceHighlightableColumnCellSet(ComparisonSide side) {
        return new GroupedSnippetColumnCellSet<T>(fUIServiceSet.getFindAppSet(),
                                               new SourceShowingSnippetRetriever<LineGroupedTextSnippet, T>(side, fUICustomization.getSrcPaintAsDeletion()),
                                               createShowingSideRetriver(side),
                                               fColorHandlersStore.getColorHandlers(side).getColorHandler(),
                                               new SourcePaintDeletionPredicate<LineGroupedTextSnippet, T>(side, fUICustomization.getSrcPaintAsDeletion()));
    }

    private Transformer<T, ComparisonSide> createShowingSideRetriver(final ComparisonSide comparisonSide) {
        // The source paint-as-deletion setting is read through fUICustomization on every transform
        // call, not captured when this retriever is made.
        return new Transformer<T, ComparisonSide>() {
            @Override
            public ComparisonSide transform(T t) {
                return TableUtils.getSourceSideToShow(t, comparisonSide, fUICustomization.getSrcPaintAsDeletion());
            }
        };
    }
}
