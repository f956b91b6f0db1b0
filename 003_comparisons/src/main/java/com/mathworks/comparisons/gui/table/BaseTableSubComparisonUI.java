/*
 * Builds one Swing component per comparison side for a table-based merge view and keeps those
 * components repainted. The constructor only creates the column cell set factory through the
 * subclass hook. The components are built when a subclass calls initializeUI. That call binds the
 * shared metrics listener to the current comparison, then creates one source table per source side
 * plus the target table. Last, it makes every component repaint on the event thread whenever
 * metrics change. Components are handed out only once the comparison result is done.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSetFactory;
import com.mathworks.comparisons.gui.hierarchical.table.TableCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MetricsListener;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class BaseTableSubComparisonUI<S, T extends Difference<S> & Mergeable<S>> implements SubComparisonUI {
    /**
     * Shared with the column cell set factory and the repaint hook. It is re-bound to each new
     * comparison the notifier reports and detached on dispose.
     */
    private final AttachableMetricsListener fAttachableMetricsListener = new AttachableMetricsListener();
    /**
     * Keyed by side and filled only by initializeUI, so lookups before that return null. If the
     * target side equals a source side, the target table replaces that source's table, since the
     * target is put last.
     */
    private final Map<ComparisonSide, JComponent> fUIComponentMap = new HashMap<>(3);
    private final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fComparisonNotifier;
    private final UIServiceSet fUIServiceSet;
    private final MergeUISideCustomization<S, T> fMergeUISideCustomization;
    private final TableRepaintNotifier fRepaintNotifier;
    private final ColumnCellSetFactory fTableColumnCellSetFactory;

    /**
     * Builds no component itself; subclasses must call initializeUI afterwards, or
     * getComponentForSide returns null for every side.
     */
    public BaseTableSubComparisonUI(final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
                                    final UIServiceSet uiServiceSet,
                                    final MergeUISideCustomization<S, T> mergeUISideCustomization,
                                    final TableCellCustomization<S, T> cellCustomization) {
        fComparisonNotifier = comparisonNotifier;
        fUIServiceSet = uiServiceSet;
        fMergeUISideCustomization = mergeUISideCustomization;
        // Created before the factory call below because the factory receives it; source tables
        // later subscribe to it as well.
        fRepaintNotifier = new TableRepaintNotifier();

        // The abstract hook runs while this constructor is still executing, so it receives
        // everything it needs as arguments, including the metrics listener and repaint notifier
        // owned here.
        fTableColumnCellSetFactory = createColumnCellSetFactory(uiServiceSet,
                                                                cellCustomization,
                                                                mergeUISideCustomization,
                                                                comparisonNotifier,
                                                                fAttachableMetricsListener,
                                                                fRepaintNotifier);
    }

    protected void initializeUI() {
        createUIComponentsForSides(fUIServiceSet,
                                   fComparisonNotifier,
                                   fMergeUISideCustomization);
    }

    protected abstract ColumnCellSetFactory createColumnCellSetFactory(final UIServiceSet uiServiceSet,
                                                                       final TableCellCustomization<S, T> cellCustomization,
                                                                       final MergeUISideCustomization<S, T> mergeUISideCustomization,
                                                                       final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
                                                                       final AttachableMetricsListener attachableMetricsListener,
                                                                       final TableRepaintNotifier tableRepaintNotifier);


    private void createUIComponentsForSides(final UIServiceSet uiServiceSet,
                                            final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
                                            final MergeUISideCustomization<S, T> mergeUISideCustomization) {
        // The listener is bound first, so it already follows the comparison before any component
        // exists. The repaint hook is added last and reads the map only when it fires, so it
        // covers every component put there.
        attachMetricsListenerToFilteredComparisons(comparisonNotifier);
        createUIComponents(uiServiceSet, comparisonNotifier, mergeUISideCustomization);
        repaintUIComponentsWhenMetricsChange();
    }

    private void createUIComponents(final UIServiceSet uiServiceSet,
                                    final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
                                    final MergeUISideCustomization<S, T> mergeUISideCustomization) {
        // One source table per source side, each with its own column cell set from the shared
        // factory.
        for (final ComparisonSide side : mergeUISideCustomization.getSourceSides()) {
            fUIComponentMap.put(side, createUIForSide(comparisonNotifier, side));
        }

        // The target gets its cells from the same factory and, unlike the source tables, also
        // receives the side customization.
        final ComparisonSide targetSide = mergeUISideCustomization.getTargetSide();
        fUIComponentMap.put(targetSide,
                            createTargetTableUI(uiServiceSet,
                                                comparisonNotifier,
                                                mergeUISideCustomization,
                                                fTableColumnCellSetFactory.create(targetSide)));
    }

    private void repaintUIComponentsWhenMetricsChange() {
        fAttachableMetricsListener.addMetricsListener(new MetricsListener() {
            @Override
            public void metricsChanged() {
                repaintUIComponents();
            }

            private void repaintUIComponents() {
                // invokeLater moves the repaint onto the Swing event dispatch thread, whichever
                // thread reported the change.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        repaintComponents();
                    }
                });
            }

            private void repaintComponents() {
                // Repaints every side, source and target alike, not only the side whose metrics
                // changed.
                for (final JComponent component : fUIComponentMap.values()) {
                    component.repaint();
                }
            }
        });
    }

    protected abstract JComponent createTargetTableUI(final UIServiceSet uiServiceSet,
                                                      final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
                                                      final MergeUISideCustomization<S, T> mergeUISideCustomization,
                                                      final ColumnCellSet columnCellSet);

    protected abstract JComponent createSourceTableUI(final ComparisonSide side,
                                                      final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
                                                      final ColumnCellSet columnCellSet);

    private JComponent createUIForSide(final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
                                       final ComparisonSide side) {
        final JComponent sourceTable = createSourceTableUI(side, comparisonNotifier, fTableColumnCellSetFactory.create(side));
        // Repaint requests carry a side, and this listener repaints only the table built for the
        // matching side. With two source sides, each request repaints at most one of them. The
        // target table is not subscribed here.
        fRepaintNotifier.addListener(new TableRepaintNotifier.Listener() {
            @Override
            public void repaint(ComparisonSide repaintSide) {
                if (side.equals(repaintSide)) {
                    sourceTable.repaint();
                }
            }
        });
        return sourceTable;
    }

    private void attachMetricsListenerToFilteredComparisons(final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> filteredComparisonNotifier) {
        filteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {

            @Override
            protected void changed() {
                // Detaching before attaching keeps the listener bound to one comparison at a time:
                // the one the notifier holds now.
                fAttachableMetricsListener.detach();
                fAttachableMetricsListener.attach(filteredComparisonNotifier.get().getComparison());
            }
        });
        // Initial binding for the comparison present at setup; later bindings come from the change
        // listener above.
        fAttachableMetricsListener.attach(filteredComparisonNotifier.get().getComparison());
    }

    @Override
    public JComponent getComponentForSide(ComparisonSide side) {
        // Until the comparison's result reports done, every side gets null, even a side with a
        // built component. A side with no entry in the map also gives null.
        if (appliesTo(fComparisonNotifier.get().getComparison())) {
            return fUIComponentMap.get(side);
        } else {
            return null;
        }
    }

    @Override
    public void dispose() {
        // Releases the binding to the current comparison; the built components stay in the map.
        fAttachableMetricsListener.detach();
    }

    private boolean appliesTo(final MergeComparison<?> comparison) {
        return isComparisonComplete(comparison);
    }

    private boolean isComparisonComplete(final MergeComparison<?> comparison) {
        return comparison.getResult().isDone();
    }
}
