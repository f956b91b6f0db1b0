/*
 * Builds the column cell set for one side of a text merge table. The constructor sets up one
 * color-handler store and one cell decorator, and every cell set it creates shares both. create
 * picks the target or source path by comparing the requested side with the customization's target
 * side. Each path wraps a GroupedSnippetColumnCellSet in a TextDiffTableColumnCellSet. The inner
 * set and the wrapper are given matching paint-as-deletion settings and snippet retrievers, taken
 * from either the target or the source flags.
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
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.text.tree.LineComparatorFactory;

import org.apache.commons.collections15.Transformer;

public class TextTableColumnCellSetFactory<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> implements ColumnCellSetFactory{
    /**
     * This is the decorator made once by the table-cell customization. Every cell set from this
     * factory reuses it.
     */
    private final CellRendererTransformer fCellDecoratorCustomization;
    /**
     * This store holds color handlers for all sides of the customization. It is looked up per side
     * each time a difference is colored.
     */
    private final ColorHandlersStore<LineGroupedTextSnippet, T> fColorHandlersStore;
    private final MergeUISideCustomization fUICustomization;
    private final UIServiceSet fUIServiceSet;
    private final LineComparatorFactory fLineComparatorFactory;

    public TextTableColumnCellSetFactory(final UIServiceSet uiServiceSet,
                                         final TableCellCustomization<LineGroupedTextSnippet, T> cellCustomization,
                                         final MergeUISideCustomization uiCustomization,
                                         final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> comparisonNotifier,
                                         final AttachableMetricsListener metricsListener,
                                         final TableRepaintNotifier repaintNotifier,
                                         final LineComparatorFactory lineComparatorFactory) {
        fUIServiceSet = uiServiceSet;
        fUICustomization = uiCustomization;
        fLineComparatorFactory = lineComparatorFactory;
        // The store is built before the decorator on the next line because
        // cellCustomization.create takes it as an argument.
        fColorHandlersStore = new ColorHandlersStore<>(uiCustomization.getColorHandlersFactory(),
            comparisonNotifier,
            SideUtil.getAllSides(uiCustomization),
            metricsListener);
        // The decorator receives the same notifier and repaint notifier as the store, so it can
        // react to comparison changes and repaints.
        fCellDecoratorCustomization = cellCustomization.create(comparisonNotifier, fColorHandlersStore, repaintNotifier);
    }

    @Override
    public ColumnCellSet create(final ComparisonSide selectedSide) {
        // A side equal to the customization's target side takes the target path. Any other side,
        // including every non-target side in a three-way merge, takes the source path.
        return fUICustomization.getTargetSide().equals(selectedSide) ? createTargetColumnCellSet(selectedSide) : createSourceColumnCellSet(selectedSide);
    }

    /**
     * On the target path, the deletion predicate and snippet retriever are built only from
     * getTargetPaintAsDeletion. They do not depend on the selected side, which is passed on only
     * to the wrapper.
     */
    private ColumnCellSet createTargetColumnCellSet(final ComparisonSide selectedSide) {
        return new TextDiffTableColumnCellSet<>(createTargetHighlightableColumnCellSet(selectedSide),
                                                fCellDecoratorCustomization,
                                                fColorHandlersStore,
                                                selectedSide,
                                                new TargetPaintDeletionPredicate<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion()),
                                                new TargetShowingSnippetRetriever<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion()));
    }

    /**
     * This inner set handles find highlighting and line grouping. Its colors come from the store's
     * handlers for selectedSide, which are fetched again for each difference when it is painted.
     */
    private ColumnCellSet createTargetHighlightableColumnCellSet(final ComparisonSide selectedSide) {
        return new GroupedSnippetColumnCellSet<T>(fUIServiceSet.getFindAppSet(),
                                                new TargetShowingSnippetRetriever<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion()),
                                                new TargetShowingSideRetriever<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion(), fUICustomization.getTargetSide()),
                                                difference -> fColorHandlersStore.getColorHandlers(selectedSide).getColor(difference),
                                                new TargetPaintDeletionPredicate<LineGroupedTextSnippet, T>(fUICustomization.getTargetPaintAsDeletion()),
                                                fUICustomization, fLineComparatorFactory);
    }

    /**
     * On the source path, the predicate and retriever take the side as well as
     * getSrcPaintAsDeletion, so each source column can decide its own deletions and snippets.
     */
    private ColumnCellSet createSourceColumnCellSet(final ComparisonSide side) {
        return new TextDiffTableColumnCellSet<>(createSourceHighlightableColumnCellSet(side),
                                                fCellDecoratorCustomization,
                                                fColorHandlersStore,
                                                side,
                                                new SourcePaintDeletionPredicate<LineGroupedTextSnippet, T>(side, fUICustomization.getSrcPaintAsDeletion()),
                                                new SourceShowingSnippetRetriever<LineGroupedTextSnippet, T>(side, fUICustomization.getSrcPaintAsDeletion()));
    }

    /**
     * This matches the target variant, except that the side to show is worked out per difference
     * by createShowingSideRetriver instead of by a TargetShowingSideRetriever.
     */
    private ColumnCellSet createSourceHighlightableColumnCellSet(final ComparisonSide side) {
        return new GroupedSnippetColumnCellSet<T>(fUIServiceSet.getFindAppSet(),
                                                new SourceShowingSnippetRetriever<LineGroupedTextSnippet, T>(side, fUICustomization.getSrcPaintAsDeletion()),
                                                createShowingSideRetriver(side),
                                                difference -> fColorHandlersStore.getColorHandlers(side).getColor(difference),
                                                new SourcePaintDeletionPredicate<LineGroupedTextSnippet, T>(side, fUICustomization.getSrcPaintAsDeletion()),
                                                fUICustomization, fLineComparatorFactory);
    }

    /**
     * This returns a transformer that captures the column's side and asks TableUtils, for each
     * difference, which source side should be shown in that column.
     */
    private Transformer<T, ComparisonSide> createShowingSideRetriver(final ComparisonSide comparisonSide) {
        return new Transformer<T, ComparisonSide>() {
            @Override
            public ComparisonSide transform(final T difference) {
                // getSrcPaintAsDeletion is read on every call, not captured once, so the
                // transformer always uses the customization's current value.
                return TableUtils.getSourceSideToShow(difference, comparisonSide, fUICustomization.getSrcPaintAsDeletion());
            }
        };
    }
}
