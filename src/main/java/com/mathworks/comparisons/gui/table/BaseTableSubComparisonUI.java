/*
 * Builds and keeps one Swing table component per comparison side for a merge sub-comparison, and
 * leaves building each table to subclasses. Nothing is created until initializeUI runs. A shared
 * metrics wrapper is re-attached to each comparison the notifier publishes, and each metrics
 * change repaints every side's component on the Swing event thread. The repaint notifier repaints
 * just the source table whose side it names. Components are handed out only once the current
 * comparison's result is done.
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
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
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
   * This wrapper is shared with the cell-set factory and follows whichever comparison the notifier
   * currently holds.
   */
  private final AttachableMetricsListener fAttachableMetricsListener = new AttachableMetricsListener();
  /**
   * Filled by createUIComponents with each source side and the target side; it stays empty until
   * initializeUI runs.
   */
  private final Map<ComparisonSide, JComponent> fUIComponentMap = new HashMap<>(3);
  private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fComparisonNotifier;
  private final UIServiceSet fUIServiceSet;
  private final MergeUISideCustomization fMergeUISideCustomization;
  /**
   * Broadcasts a side to ask for that side's table to be repainted; it is handed to the cell-set
   * factory so cells can trigger repaints.
   */
  private final TableRepaintNotifier fRepaintNotifier = new TableRepaintNotifier();
  private final ColumnCellSetFactory fTableColumnCellSetFactory;

  public BaseTableSubComparisonUI(
      final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
      UIServiceSet uiServiceSet,
      MergeUISideCustomization mergeUISideCustomization,
      CellSetFactoryRetriever cellSetFactoryRetriever
  ) {
    fComparisonNotifier = comparisonNotifier;
    fUIServiceSet = uiServiceSet;
    fMergeUISideCustomization = mergeUISideCustomization;
    // The factory is built before any component exists, so every side's cell set shares this
    // object's repaint notifier and metrics wrapper.
    fTableColumnCellSetFactory = cellSetFactoryRetriever.create(fRepaintNotifier, fAttachableMetricsListener);
  }

  /**
   * Hook for creating the UI components for all sides
   */
  protected void initializeUI() {
    createUIComponentsForSides(fUIServiceSet, fComparisonNotifier, fMergeUISideCustomization);
  }

  private void createUIComponentsForSides(
      UIServiceSet uiServiceSet,
      DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier,
      MergeUISideCustomization mergeUISideCustomization
  ) {
    // Metrics are attached to the current comparison before the components are built. The
    // repaint-on-metrics listener is added last, once the map holds each side's component.
    attachMetricsListenerToFilteredComparisons(comparisonNotifier);
    createUIComponents(uiServiceSet, comparisonNotifier, mergeUISideCustomization);
    repaintUIComponentsWhenMetricsChange();
  }

  private void createUIComponents(
      UIServiceSet uiServiceSet,
      DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> filteredComparisonNotifier,
      MergeUISideCustomization mergeUISideCustomization) {

    // Create source side UIs
    for (final ComparisonSide currentSide : mergeUISideCustomization.getSourceSides()) {
      // Each source side gets a source table through createUIForSide, which also hooks that table
      // to the repaint notifier.
      fUIComponentMap.put(
          currentSide,
          createUIForSide(filteredComparisonNotifier, currentSide)
      );
    }

    // Create target side UI
    final ComparisonSide targetSide = mergeUISideCustomization.getTargetSide();


    // The target table gets its own cell set from the factory but is not hooked to
    // fRepaintNotifier. If the target side is also listed as a source side, this put replaces that
    // source component.
    fUIComponentMap.put(targetSide, createTargetTableUI(
                                      uiServiceSet, filteredComparisonNotifier, mergeUISideCustomization,
                                      fTableColumnCellSetFactory.create(targetSide)));
  }

  private void repaintUIComponentsWhenMetricsChange() {
    final MetricsListener metricsListener = new MetricsListener() {
      @Override
      public void metricsChanged() {
        repaintUIComponents();
      }

      private void repaintUIComponents() {
        // Repaints are queued on the Swing event thread with invokeLater rather than run in the
        // thread that reported the metrics change.
        SwingUtilities.invokeLater(this::repaintComponents);
      }

      private void repaintComponents() {
        for (final JComponent component : fUIComponentMap.values()) {
          component.repaint();
        }
      }
    };
    fAttachableMetricsListener.addMetricsListener(metricsListener);
  }

  /**
   * The subclass builds the target table from the given cell set; the result is stored under the
   * target side.
   */
  protected abstract JComponent createTargetTableUI(
      UIServiceSet uiServiceSet,
      DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier,
      MergeUISideCustomization customization,
      ColumnCellSet columnCellSet);

  /**
   * The subclass builds the table for one source side; it is called once per source side.
   */
  protected abstract JComponent createSourceTableUI(
      ComparisonSide side,
      DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier,
      ColumnCellSet columnCellSet);

  private JComponent createUIForSide(
      final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier,
      final ComparisonSide side
  ) {
    final JComponent component = createSourceTableUI(side, notifier, fTableColumnCellSetFactory.create(side));
    // Each source component's listener repaints only when the broadcast side equals its own, so a
    // request for one side leaves the other tables untouched.
    fRepaintNotifier.addListener(colSide -> {
      if (side.equals(colSide)) {
        component.repaint();
      }
    });
    return component;
  }

  private void attachMetricsListenerToFilteredComparisons(
      DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> notifier) {
    // On each newly published instance data, the wrapper is detached from the old comparison
    // before it attaches to the new one, so it is moved rather than added.
    notifier.addListener(PureDeferredChangeListener.from((SubUIInstanceData<MergeDiffComparison<S, T>> data) -> {
      fAttachableMetricsListener.detach();
      fAttachableMetricsListener.attach(data.getComparison());
    }));
    // The listener reacts only to later changes, so the comparison already present is attached
    // here directly.
    fAttachableMetricsListener.attach(notifier.get().getComparison());
  }

  @Override
  public JComponent getComponentForSide(final ComparisonSide side) {
    // Returns null until the current comparison's result reports done, even though the components
    // already exist; a side with no component also gives null.
    if (appliesTo(fComparisonNotifier.get().getComparison())) {
      return fUIComponentMap.get(side);
    } else {
      return null;
    }
  }

  @Override
  public void dispose() {
    // Stops the metrics wrapper from following the comparison, so later metrics changes no longer
    // repaint.
    fAttachableMetricsListener.detach();
  }

  private boolean appliesTo(final MergeComparison<?> comparison) {
    return isComparisonComplete(comparison);
  }

  private boolean isComparisonComplete(final MergeComparison<?> comparison) {
    return comparison.getResult().isDone();
  }

  /**
   * Supplies the column cell-set factory, given the repaint notifier and metrics wrapper that this
   * UI owns.
   */
  public interface CellSetFactoryRetriever {
    ColumnCellSetFactory create(TableRepaintNotifier notifier, AttachableMetricsListener listener);
  }
}
