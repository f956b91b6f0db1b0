/*
 * Builds a status bar that shows a legend on its left and a progress overview, created from the
 * given controller, on its right. newInstance asks the legend type for its legend component.
 * dispose releases only the progress panel. ComparisonReport builds a new bar whenever its legend
 * type changes.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.toolbox.shared.computils.progress.widgets.ProgressOverviewPanel;
import com.mathworks.util.Disposable;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/**
 * Status bar that holds progress indicator and active legend.
 */
public class ComparisonStatusBar extends MJStatusBar implements Disposable
{
    private final ProgressOverviewPanel fProgressOverviewPanel;

    /**
     * Width in pixels used as minimum, preferred and maximum, so the progress panel neither grows
     * nor shrinks. It is not scaled for screen resolution.
     */
    private final static int PROGRESS_WIDGET_WIDTH = 300;

    private ComparisonStatusBar(final ProgressController progressController,
                                final Component legendComponent) {
        setName("ComparisonStatusBar");
        final JPanel rightPanel = new MJPanel();
        final GroupLayout groupLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(groupLayout);
        fProgressOverviewPanel = ProgressOverviewPanel.newInstance(progressController);
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup()
                                         .addComponent(fProgressOverviewPanel.getComponent()));
        groupLayout.setHorizontalGroup(groupLayout.createSequentialGroup()
                                           .addComponent(fProgressOverviewPanel.getComponent(), PROGRESS_WIDGET_WIDTH, PROGRESS_WIDGET_WIDTH, PROGRESS_WIDGET_WIDTH));
        add(rightPanel, BorderLayout.EAST);
        add(legendComponent, BorderLayout.WEST);
        validate();
        invalidate();
    }

    /**
     * Only the progress panel is disposed; the legend component is left as is.
     */
    public void dispose() {
        fProgressOverviewPanel.dispose();
    }
    
    /**
     * Creates the status bar.
     * @param legendType legend type
     * @return the status bar
     */
    public static ComparisonStatusBar newInstance(final ProgressController progressController,
                                                  final LegendType legendType) {
        
        return new ComparisonStatusBar(progressController, legendType.createLegendComponent());
    }

}
