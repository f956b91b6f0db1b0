/*
 * Owns one TextDiffTable for a given side and keeps it in step with the filtered comparison. A
 * listener registered on the notifier reloads the table from the current result and revalidates it
 * on each change. The constructor runs that listener once so the table is filled before any
 * notification arrives, and setRowMargin runs it again after changing the margin.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIDataChangeListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.JTable;

/**
 * UI for the text snippets table.
 *
 * @param <S> snippet type
 * @param <T> difference type
 */
public class TextDiffTableUI<S extends TextSnippet, T extends Difference<S> & Mergeable<S>> implements ComponentBuilder {

    private final TextDiffTable<S, T> fTextDiffTable;
    private final UIDataChangeListener<Void> fComparisonListener;

    public TextDiffTableUI(final ComparisonSide comparisonSide,
                           final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> filteredComparisonNotifier,
                           ColumnCellSet rendererSet) {

        fTextDiffTable = new TextDiffTable<>(comparisonSide, rendererSet);

        fComparisonListener = new OnlyEDTUIDataChangeListener() {

            @Override
            protected void changed() {
                // Reads the notifier's current data at each change instead of a value captured at
                // construction.
                fTextDiffTable.update(ComparisonUtils.getResultOrEmpty(filteredComparisonNotifier.get().getComparison()));
                // Revalidation lets the layout pick up any row count or size changes from the
                // update.
                getComponent().validate();
            }
        };

        filteredComparisonNotifier.addListener(fComparisonListener);
        fComparisonListener.updateOnEDT(null); // Don't need any info from a notification here.
    }

    public void setRowMargin(int rowMargin) {
        fTextDiffTable.setRowMargin(rowMargin);
        // Re-runs the same update path so the reloaded table reflects the new margin.
        fComparisonListener.updateOnEDT(null); // Don't need any info from a notification here.
    }

    @Override
    public JTable getComponent() {
        // Always the same table instance created in the constructor.
        return fTextDiffTable;
    }

}
