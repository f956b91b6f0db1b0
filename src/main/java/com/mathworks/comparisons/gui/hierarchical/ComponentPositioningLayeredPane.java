package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.util.ChangeNotifier;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Shows a base component (a tree or table) and, above it, other components each at its point,
 * as given by a notifier; a component placed at x is as wide as the rest of the pane and as high
 * as it prefers. The pane takes its size from the size source and scrolls like the base.
 */
public class ComponentPositioningLayeredPane extends JLayeredPane implements Scrollable {

    private final JComponent fBase;
    private final JComponent fSizeSource;
    private final ChangeNotifier<Map<JComponent, Point>> fPositions;
    private Map<JComponent, Point> fPlaced = new HashMap<>();

    public ComponentPositioningLayeredPane(JComponent base, JComponent sizeSource,
                                           ChangeNotifier<Map<JComponent, Point>> positions) {
        fBase = base;
        fSizeSource = sizeSource;
        fPositions = positions;
        add(base, DEFAULT_LAYER);
        positions.addListener(() -> {
            if (SwingUtilities.isEventDispatchThread()) {
                updatePositions();
            } else {
                SwingUtilities.invokeLater(this::updatePositions);
            }
        });
        updatePositions();
    }

    private void updatePositions() {
        Map<JComponent, Point> positions = new HashMap<>(fPositions.get());
        for (JComponent old : fPlaced.keySet()) {
            if (!positions.containsKey(old)) {
                remove(old);
            }
        }
        for (JComponent component : positions.keySet()) {
            if (component.getParent() != this) {
                add(component, PALETTE_LAYER);
            }
        }
        fPlaced = positions;
        revalidate();
        repaint();
    }

    @Override
    public void doLayout() {
        fBase.setBounds(0, 0, getWidth(), getHeight());
        for (Map.Entry<JComponent, Point> entry : fPlaced.entrySet()) {
            Point point = entry.getValue();
            entry.getKey().setBounds(point.x, point.y, Math.max(0, getWidth() - point.x),
                                     entry.getKey().getPreferredSize().height);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : fSizeSource.getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return fSizeSource.getMinimumSize();
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return fBase instanceof Scrollable
                ? ((Scrollable) fBase).getPreferredScrollableViewportSize() : getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return fBase instanceof Scrollable
                ? ((Scrollable) fBase).getScrollableUnitIncrement(visibleRect, orientation, direction) : 16;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return fBase instanceof Scrollable
                ? ((Scrollable) fBase).getScrollableBlockIncrement(visibleRect, orientation, direction)
                : visibleRect.height;
    }

    /**
     * As the base would in a viewport of its own (it sits in this pane, so it cannot tell): also
     * fills a viewport wider than its preferred size.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        JViewport viewport = getViewport();
        return fBase instanceof Scrollable && ((Scrollable) fBase).getScrollableTracksViewportWidth()
                || viewport != null && viewport.getWidth() > getPreferredSize().width;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        JViewport viewport = getViewport();
        return fBase instanceof Scrollable && ((Scrollable) fBase).getScrollableTracksViewportHeight()
                || viewport != null && viewport.getHeight() > getPreferredSize().height;
    }

    private JViewport getViewport() {
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, this);
    }
}
