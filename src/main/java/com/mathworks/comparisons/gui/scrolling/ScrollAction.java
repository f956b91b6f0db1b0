package com.mathworks.comparisons.gui.scrolling;

import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;

import java.awt.Rectangle;

import javax.swing.JComponent;

import org.apache.commons.collections15.Transformer;

/**
 * Pages a component's visible area by one page. The transformer applied to 0 gives the sign of the
 * move: +1 is down and -1 is up.
 */
public abstract class ScrollAction implements Runnable {
    private final Transformer<Integer, Integer> fDirection;
    private final JComponent fJComponent;

    /**
     * Create a scroller for a component.
     *
     * @param direction -- the direction to scroll, positive y direction is down,
     *                     negative y direction is up.  This returns a number from the function
     *                     at direction.transform(0).
     * @param component the component to scroll
     */
    public ScrollAction(Transformer<Integer, Integer> direction,
            JComponent component) {
        fDirection = direction;
        fJComponent = component;
    }

    @Override
    public void run() {
        Rectangle current = fJComponent.getVisibleRect();
        // MoveDown yields 1 and MoveUp yields -1.
        int scrollDirection = fDirection.transform(0);

        // For example, a visible height of 400 with a row height of 20 moves y by 380 in the
        // chosen direction.
        int rowHeight = TableUtils.minRowHeight();
        // Scroll by one visible page less one row, so a row of the previous view stays visible.
        Rectangle transformed = new Rectangle(current.x,
                                              current.y + (scrollDirection * (current.height -
                                                                              rowHeight)),
                                              current.width,
                                              current.height);

        // Scrolling is delegated to the enclosing viewport. At the top or bottom, the viewport
        // limits the move, so a partial page or nothing scrolls.
        fJComponent.scrollRectToVisible(transformed);
    }

    /** A runnable that scrolls up one page. */
    public static class PreviousPage extends ScrollAction {
        public PreviousPage(JComponent component) {
            super(new MoveUp(), component);
        }
    }

    /** A runnable that scrolls down one page. */
    public static class NextPage extends ScrollAction {
        public NextPage(JComponent component) {
            super(new MoveDown(), component);
        }
    }

    /**
     * These transformers only supply the sign used in run().
     */
    private static class MoveDown implements Transformer<Integer, Integer> {
        @Override
        public Integer transform(Integer input) {
            return input + 1;
        }
    }

    private static class MoveUp implements Transformer<Integer, Integer> {
        @Override
        public Integer transform(Integer input) {
            return input - 1;
        }
    }
}
