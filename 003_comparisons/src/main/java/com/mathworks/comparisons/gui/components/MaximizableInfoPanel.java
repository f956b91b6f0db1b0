/*
 * Shows a white panel holding a file-information pane for the current comparison source with a
 * separator under it, and shows or hides both as a header Maximizable is maximized or minimized.
 * Each time sourceNotifier fires, the change listener throws away the previous pane, its header
 * listener and the layout, then builds them again for sourceNotifier.get(). Two lists track what
 * must be released. fSourceChangeDisposables holds only what belongs to the current source.
 * fDisposables holds those entries plus the removal of the source listener, so dispose() tears
 * down everything.
 */
package com.mathworks.comparisons.gui.components;

import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.commons.collections15.Factory;

/**
 * This class implements a info panel that can switch between being full viewed and hidden. Given a
 * {@link SetableChangeNotifier}, every time the source changes, we update (and link functionality
 * to) the info pane accordingly
 */
public class MaximizableInfoPanel implements ComponentBuilder, Disposable {

    /**
     * Outer container handed out by getComponent(); its children are removed and rebuilt on each
     * source change while the panel itself stays the same.
     */
    private final JPanel fPanel;
    /**
     * Everything dispose() runs; copy-on-write lists iterate a snapshot, so entries can be added
     * or removed while a loop is running without a ConcurrentModificationException.
     */
    private final Collection<Disposable> fDisposables = new CopyOnWriteArrayList<Disposable>();
    /**
     * Disposables tied to the current source only: the current FileInfoPane and the removal of its
     * header listener.
     */
    private final Collection<Disposable> fSourceChangeDisposables = new CopyOnWriteArrayList<Disposable>();

    public MaximizableInfoPanel(
            final Factory<Map<String, String>> srcProperties,
            final String id,
            final Maximizable headerMaximizable,
            final SetableChangeNotifier<? extends ComparisonSource> sourceNotifier) {

        fPanel = new MJPanel();
        fPanel.setBackground(Color.WHITE);

        final ChangeNotifier.ChangeListener changeListener = new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                // Clears the old pane and separator and installs a fresh GroupLayout, since the
                // previous layout still refers to the removed components.
                fPanel.removeAll();
                final GroupLayout layout = new GroupLayout(fPanel);
                fPanel.setLayout(layout);

                // Must run before the new pane is created: it disposes the old FileInfoPane and
                // detaches the old header listener, which would otherwise keep toggling components
                // that are no longer shown.
                disposeSourceChangeDisposables();
                // Create the info pane anew for the current source:
                final FileInfoPane infoPane =
                    FileInfoPane.newInstance(sourceNotifier.get(), null, id + "FileInfoPane",
                        srcProperties);
                fSourceChangeDisposables.add(infoPane);
                final JComponent infoPaneComponent = infoPane.getComponent();
                infoPaneComponent.setBorder(GUIUtil.createScaledMatteBorder(5, 5, 5, 5, GUIUtil.UI_BACKGROUND));
                infoPaneComponent.setBackground(GUIUtil.UI_BACKGROUND);
                // Shrinks the font to 95 percent; for example, 12 pt becomes 11.4 pt.
                final float newFontSize = infoPaneComponent.getFont().getSize() * 0.95f;
                infoPaneComponent.setFont(infoPaneComponent.getFont().deriveFont(newFontSize));

                final JSeparator lowerSeparator = new JSeparator();
                lowerSeparator.setForeground(new Color(0xD4, 0xD4, 0xD4));

                // Vertically the pane is held at its preferred height, with the separator stacked
                // below it.
                layout.setVerticalGroup(layout.createSequentialGroup()
                    .addComponent(infoPaneComponent, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                    .addComponent(lowerSeparator));
                // Horizontally the pane can shrink to 0 or stretch to any width, so it follows the
                // panel's width.
                layout.setHorizontalGroup(layout.createParallelGroup()
                    .addComponent(infoPaneComponent, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                    .addComponent(lowerSeparator));
                final Maximizable.MaximizableListener headerListener = new Maximizable.MaximizableListener() {
                    @Override
                    public void maximized() {
                        infoPaneComponent.setVisible(true);
                        lowerSeparator.setVisible(true);
                        fPanel.validate();
                        fPanel.invalidate();
                        fPanel.revalidate();
                    }

                    @Override
                    public void minimized() {
                        infoPaneComponent.setVisible(false);
                        lowerSeparator.setVisible(false);
                    }
                };

                headerMaximizable.addListener(headerListener);

                fSourceChangeDisposables.add(new Disposable() {
                    @Override
                    public void dispose() {
                        headerMaximizable.removeListener(headerListener);
                    }
                });

                // Copies the current source's entries into the full list so dispose() reaches
                // them; disposeSourceChangeDisposables takes them out again before disposing them,
                // so they are not run twice.
                fDisposables.addAll(fSourceChangeDisposables);
                // Driving the header through maximize and then minimize makes headerListener run
                // both branches and leaves the header minimized, so with a Maximizable such as
                // MaximizeController the new pane and separator start hidden.
                headerMaximizable.maximize();
                headerMaximizable.minimize();
            }

            private void disposeSourceChangeDisposables() {
                // Removal comes first so that dispose() cannot reach these entries after they have
                // been disposed here.
                fDisposables.removeAll(fSourceChangeDisposables);
                for (Disposable disposable: fSourceChangeDisposables) {
                    disposable.dispose();
                }
                fSourceChangeDisposables.clear();
            }
        };
        sourceNotifier.addListener(changeListener);

        // Unregistering from the notifier goes into fDisposables, not the per-source list, so it
        // survives source changes and runs only on dispose().
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                sourceNotifier.removeListener(changeListener);
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return fPanel;
    }

    @Override
    public void dispose() {
        // Runs the source-listener removal and the current source's disposables; if no source
        // change has happened yet, only the former is present.
        for (Disposable disposable : fDisposables) {
            disposable.dispose();
        }
    }
}
