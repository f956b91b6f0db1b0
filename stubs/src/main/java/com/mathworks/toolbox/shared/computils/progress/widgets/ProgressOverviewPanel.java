// Stand-in for the host's utility library: status-bar widget showing the newest reported task's progress.
package com.mathworks.toolbox.shared.computils.progress.widgets;

import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.toolbox.shared.computils.progress.ProgressTask;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressOverviewPanel {
    private final ProgressController fController;
    private final JPanel fPanel = new JPanel(new BorderLayout(4, 0));
    private final JLabel fLabel = new JLabel();
    private final JProgressBar fBar = new JProgressBar(0, 1000);
    private final ProgressListenerAdapter fListener = new ProgressListenerAdapter(this::update);

    private ProgressOverviewPanel(ProgressController controller) {
        fController = controller;
        fPanel.setOpaque(false);
        fPanel.add(fLabel, BorderLayout.CENTER);
        fPanel.add(fBar, BorderLayout.EAST);
        controller.addProgressTaskListener(fListener);
        update();
    }

    public static ProgressOverviewPanel newInstance(ProgressController controller) {
        return new ProgressOverviewPanel(controller);
    }

    public JComponent getComponent() {
        return fPanel;
    }

    public void dispose() {
        fController.removeProgressTaskListener(fListener);
    }

    private void update() {
        ProgressTask shown = null;
        for (ProgressTask task : fController.getTasks()) {
            if (task.getDefinition().isReported()) {
                shown = task;
            }
        }
        fLabel.setVisible(shown != null);
        fBar.setVisible(shown != null);
        if (shown != null) {
            fLabel.setText(shown.getMessage());
            fBar.setIndeterminate(shown.getDefinition().isIndefinite());
            fBar.setValue((int) Math.round(shown.getProgress() * 1000));
        }
    }
}
