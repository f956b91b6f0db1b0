/*
 * Puts a hidden title label above the component of a SummaryTablePanel built from the two metric
 * sets, all in one border-layout panel. Callers pass metric updates on through metricsChanged and
 * reveal the title with showSummaryLabel.
 */
package com.mathworks.comparisons.gui.hierarchical.summary;

import com.mathworks.comparisons.gui.hierarchical.resources.GUIResources;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The three-way merge summary: a title, shown once the first metrics have arrived, over the
 * summary tables of the current view and of all changes.
 */
public class SummaryPanel {

    private final JPanel fPanel = new MJPanel(new BorderLayout());
    private final JLabel fLabel = new MJLabel(GUIResources.getString("summary.title"));
    private final SummaryTablePanel fTablePanel;

    public SummaryPanel(MergeMetrics allMetrics, MergeMetrics filteredMetrics) {
        fTablePanel = new SummaryTablePanel(allMetrics, filteredMetrics);
        fLabel.setName("SummaryLabel");
        // The label's left inset is the tables' type-column padding, so the title lines up with
        // the type names below it.
        fLabel.setBorder(BorderFactory.createEmptyBorder(4, SummaryTable.TYPE_COL_LEFT_PADDING, 4, 4));
        // The title stays hidden until showSummaryLabel is called, so the tables show alone before
        // then.
        fLabel.setVisible(false);
        fPanel.setOpaque(false);
        fPanel.setName("SummaryPanel");
        fPanel.add(fLabel, BorderLayout.NORTH);
        fPanel.add(fTablePanel.getComponent(), BorderLayout.CENTER);
    }

    public void showSummaryLabel() {
        fLabel.setVisible(true);
    }

    /**
     * Only the tables react to metric changes; the title's visibility is not touched.
     */
    public void metricsChanged() {
        fTablePanel.metricsChanged();
    }

    public JComponent getComponent() {
        return fPanel;
    }
}
