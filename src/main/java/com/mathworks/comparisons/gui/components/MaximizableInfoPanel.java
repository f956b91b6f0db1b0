/*
 * Shows a file information pane for the current source inside a white panel, and ties its
 * visibility to a header's maximize and minimize state. The constructor builds no pane itself;
 * contents are created each time the source notifier reports a change. On each change, the
 * listener disposes the previous pane and header listener, then lays out a fresh pane above a
 * separator. It then registers a new header listener and cycles the header so the pane ends up
 * hidden. Cleanup is tracked in two lists, per-source items and everything, and dispose() runs the
 * latter.
 */
package com.mathworks.comparisons.gui.components;

import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;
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

public class MaximizableInfoPanel implements ComponentBuilder, Disposable
{
    private final JPanel fPanel;
    /**
     * All cleanup run by dispose(), including detaching from the source notifier. Copy-on-write
     * lists let loops iterate while entries are added or removed.
     */
    private final Collection<Disposable> fDisposables = new CopyOnWriteArrayList<>();
    /**
     * Cleanup for the current source only (its pane and header listener), discarded and rebuilt on
     * every source change.
     */
    private final Collection<Disposable> fSourceChangeDisposables = new CopyOnWriteArrayList<>();

    public MaximizableInfoPanel(final Factory<Map<String, String>> srcProperties,
                                final String componentID,
                                final Maximizable headerMaximizable,
                                final SettableChangeNotifier<? extends ComparisonSource> sourceNotifier)
    {
        fPanel = new MJPanel();
        fPanel.setBackground(Color.WHITE);
        final ChangeNotifier.ChangeListener changeListener = new ChangeNotifier.ChangeListener()
        {
            @Override
            public void changed()
            {
                // The panel is cleared and given a new layout so each source change rebuilds its
                // contents from scratch.
                MaximizableInfoPanel.this.fPanel.removeAll();
                final GroupLayout layout = new GroupLayout(MaximizableInfoPanel.this.fPanel);
                MaximizableInfoPanel.this.fPanel.setLayout(layout);
                // Old items are disposed before new ones are created; otherwise the previous
                // header listener would keep toggling components that were removed.
                disposeSourceChangeDisposables();
                final FileInfoPane pane = FileInfoPane.newInstance(sourceNotifier.get(),
                                                                   null,
                                                                   componentID + "FileInfoPane",
                                                                   srcProperties);
                fSourceChangeDisposables.add(pane);
                final JComponent infoPaneComponent = pane.getComponent();
                // Adds a scaled 5-pixel margin on every side in the background colour.
                infoPaneComponent.setBorder(
                        GUIUtil.createScaledMatteBorder(5, 5, 5, 5, GUIUtil.UI_BACKGROUND));
                infoPaneComponent.setBackground(GUIUtil.UI_BACKGROUND);
                // Shrinks the font to 95 percent, for example 12 becomes 11.4.
                final float fontSize = (float)0.95 * infoPaneComponent.getFont().getSize();
                infoPaneComponent.setFont(infoPaneComponent.getFont().deriveFont(fontSize));
                final JComponent lowerSeparator = new JSeparator();
                lowerSeparator.setForeground(new Color(212, 212, 212));
                // Vertically the pane is held at its preferred height, with the separator directly
                // beneath it.
                layout.setVerticalGroup(layout.createSequentialGroup().addComponent(infoPaneComponent,
                                                                                    GroupLayout.PREFERRED_SIZE,
                                                                                    GroupLayout.PREFERRED_SIZE,
                                                                                    GroupLayout.PREFERRED_SIZE)
                                              .addComponent(lowerSeparator));
                // Horizontally the pane may range from 0 up to Integer.MAX_VALUE, so it stretches
                // to the panel's full width.
                layout.setHorizontalGroup(layout.createParallelGroup()
                                                .addComponent(infoPaneComponent,
                                                              0,
                                                              GroupLayout.PREFERRED_SIZE,
                                                              Integer.MAX_VALUE)
                                                .addComponent(lowerSeparator));

                // Maximizing shows both components and revalidates the panel so the layout is
                // recomputed; minimizing only hides them.
                final Maximizable.MaximizableListener headerListener = new Maximizable.MaximizableListener()
                {
                    @Override
                    public void maximized()
                    {
                        infoPaneComponent.setVisible(true);
                        lowerSeparator.setVisible(true);
                        MaximizableInfoPanel.this.fPanel.validate();
                        MaximizableInfoPanel.this.fPanel.invalidate();
                        MaximizableInfoPanel.this.fPanel.revalidate();
                    }

                    @Override
                    public void minimized()
                    {
                        infoPaneComponent.setVisible(false);
                        lowerSeparator.setVisible(false);
                    }
                };
                headerMaximizable.addListener(headerListener);
                // Unregistering the header listener is tracked as a per-source item, so the next
                // source change detaches it.
                fSourceChangeDisposables.add(new Disposable()
                {
                    @Override
                    public void dispose()
                    {
                        headerMaximizable.removeListener(headerListener);
                    }
                });

                // Per-source items are also added to fDisposables so dispose() covers them. They
                // were removed from it first in disposeSourceChangeDisposables, so entries never
                // pile up across changes.
                fDisposables.addAll(fSourceChangeDisposables);
                // Cycle through both states so the panel ends up minimized
                headerMaximizable.maximize();
                headerMaximizable.minimize();

            }

            // Removes the items from the overall list before disposing them, so a later dispose()
            // does not dispose them a second time, then empties the per-source list.
            private void disposeSourceChangeDisposables()
            {
                fDisposables.removeAll(fSourceChangeDisposables);
                for (final Disposable disposable : fSourceChangeDisposables)
                {
                    disposable.dispose();
                }
                fSourceChangeDisposables.clear();
            }
        };
        // The notifier listener is paired with a disposable that removes it, so disposing the
        // panel stops further rebuilds.
        sourceNotifier.addListener(changeListener);
        fDisposables.add(new Disposable()
        {
            @Override
            public void dispose()
            {
                sourceNotifier.removeListener(changeListener);
            }
        });
    }
    @Override
    public JComponent getComponent()
    {
        return fPanel;
    }

    @Override
    public void dispose()
    {
        // Runs every tracked cleanup step without clearing the lists.
        for (final Disposable disposable : fDisposables)
        {
            disposable.dispose();
        }
    }
}
