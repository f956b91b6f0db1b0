/*
 * When a source reports a change on disk, this listener covers the report with a glass pane that
 * holds a warning and blocks the mouse. The glass pane is swapped on the event thread. When the
 * user answers, the earlier glass pane is put back and the report is refreshed if the answer is
 * yes. Then the listener is re-armed. An atomic flag, shared by the notifying thread and the event
 * thread, lets only one warning be pending at a time. dirtyStatusChanged does nothing, and on
 * Macintosh change notices are dropped.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.gui.dialogs.InternalWarningPanel;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.ComparisonSourceListener;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MJComponent;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Shows a warning over the report when a comparison source changes on disk and lets the user
 * refresh the report. While a warning is shown, further change notifications are ignored.
 */
public class ReportComparisonSourceListener implements ComparisonSourceListener {
    
    private final ComparisonReport fReport;
    private final ComparisonSource fSource;
    /**
     * Set when a warning is queued and cleared only after the user answers; getAndSet does the
     * test and the set in one step, so two notices arriving together cannot both queue a warning.
     */
    private final AtomicBoolean fNotificationEngaged = new AtomicBoolean(false);
    
    public ReportComparisonSourceListener(final ComparisonReport report, final ComparisonSource source) {
        fReport = report;
        fSource = source;
    }

    @Override
    public void changedOnDisk() {
        if (PlatformInfo.isMacintosh()) {
            return;
        }
        
        if (!fNotificationEngaged.getAndSet(true)) {
            // Root-pane and glass-pane changes are deferred to the Swing event thread, since the
            // notice may arrive on another thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Captured before the swap so the answer handler can reinstate the report's
                    // own glass pane.
                    final Component previousGlassPane = fReport.getRootPane().getGlassPane();
                    final InternalWarningPanel.OptionListener listener = new InternalWarningPanel.OptionListener() {
                        @Override
                        public void selectedOption(InternalWarningPanel.Option option) {
                            fReport.getRootPane().setGlassPane(previousGlassPane);
                            // The restored pane is hidden whatever its visibility was before the
                            // warning appeared.
                            previousGlassPane.setVisible(false);
                            repaintReport();
                            if (option == InternalWarningPanel.Option.YES) {
                                fReport.refresh();
                            }
                            // Reset only after the answer is handled, so a change noticed while
                            // the warning is up is ignored rather than stacking a second warning.
                            fNotificationEngaged.set(false);
                        }
                    };
                    
                    JComponent glassPane = createGlassPaneWithWarningPanel(listener);

                    fReport.getRootPane().setGlassPane(glassPane);
                    // Made visible explicitly, because the glass pane only paints and catches
                    // mouse events when it is visible.
                    glassPane.setVisible(true);
                    repaintReport();
                    
                }
            });
        }
    }

    @Override
    public void dirtyStatusChanged() {
        // intentionally empty
    }
    
    private JComponent createGlassPaneWithWarningPanel(final InternalWarningPanel.OptionListener listener) {

        JComponent newGlassPane = new MJComponent();

        // Swallows mouse events so the report underneath cannot be used while the warning is shown.
        MouseInputAdapter adapter = new MouseInputAdapter() {};

        newGlassPane.addMouseListener(adapter);
        // Motion events are caught as well as clicks, so hovering and dragging also cannot reach
        // the report.
        newGlassPane.addMouseMotionListener(adapter);
        // With GridBagLayout and one child added with default constraints, the warning panel is
        // centred on the report.
        newGlassPane.setLayout(new GridBagLayout());

        // The source's absolute name fills the placeholder in the localised warning text.
        String path = fSource.getPropertyValue(CSPropertyAbsoluteName.getInstance());
        InternalWarningPanel warningPanelBuilder = new InternalWarningPanel(ResourceManager.format("file.changed.warning", path), listener);
        JComponent warningPanel = warningPanelBuilder.getComponent();

        newGlassPane.add(warningPanel);

        return newGlassPane;
    }
    
    private void repaintReport() {
        // revalidate runs before repaint so the layout is recomputed for the swapped pane before
        // it is drawn.
        fReport.revalidate();
        fReport.repaint();
    }
}
