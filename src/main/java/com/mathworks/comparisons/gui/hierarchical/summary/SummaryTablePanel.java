/*
 * Builds a summary panel around a tabbed pane with two summary tables, one for the metrics of the
 * current view and one for all metrics. Each tab's title includes its number of unresolved items.
 * Callers get the panel through getComponent and call metricsChanged after the metrics change.
 * That call runs the stored listeners in order: first it rewrites both tab titles, then it queues
 * a repaint of the panel on the event dispatch thread. A nested BasicTabbedPaneUI subclass
 * replaces the default tab look with flat single-colour borders, zero insets and faded tab text.
 */
package com.mathworks.comparisons.gui.hierarchical.summary;

import com.mathworks.comparisons.gui.hierarchical.TreeUtils;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.apache.commons.collections15.Closure;

public class SummaryTablePanel implements ComponentBuilder {
    private final JPanel fMainPanel;
    /**
     * Actions run by metricsChanged in insertion order; only the constructor adds to it.
     */
    private final Collection<Runnable> fMetricsChangeListeners = new ArrayList<Runnable>(5);

    public SummaryTablePanel(final MergeMetrics allMergeMetrics, final MergeMetrics viewMergeMetrics) {
        fMainPanel = new MJPanel();
        fMainPanel.setOpaque(false);
        JComponent allComponent = createSummaryTable(allMergeMetrics, "all");
        allComponent.setVisible(false);

        JComponent viewComponent = createSummaryTable(viewMergeMetrics, "view");
        viewComponent.setVisible(true);

        final JTabbedPane tabbedPane = new JTabbedPane();
        // The view component is first added as an untitled tab, and addTab with the same component
        // removes that tab and reinserts it. The view tab therefore ends at index 0 and the all
        // tab at index 1, which are the indices the label updater writes to.
        tabbedPane.add(viewComponent);
        tabbedPane.addTab(getTabLabelText(viewMergeMetrics, "summary.switch.current"), viewComponent);
        tabbedPane.addTab(getTabLabelText(allMergeMetrics, "summary.switch.all"), allComponent);
        tabbedPane.setName("SummaryTabbedPane");

        Runnable labelUpdater = new Runnable() {
            @Override
            public void run() {
                // Runs directly on whichever thread calls metricsChanged, unlike the repaint
                // below, which is deferred.
                tabbedPane.setTitleAt(0, getTabLabelText(viewMergeMetrics, "summary.switch.current"));
                tabbedPane.setTitleAt(1, getTabLabelText(allMergeMetrics, "summary.switch.all"));
            }
        };
        fMetricsChangeListeners.add(labelUpdater);

        tabbedPane.setBackground(GUIUtil.UI_BACKGROUND);
        tabbedPane.setUI(new SummaryTableTabbedPaneUI());
        // Not focusable, so the tab pane never holds focus and no focus marker is painted on a
        // tab.
        tabbedPane.setFocusable(false);

        GroupLayout groupLayout = new GroupLayout(fMainPanel);
        fMainPanel.setLayout(groupLayout);
        // Horizontally the tabbed pane is held at its preferred width, so it does not stretch with
        // the panel; vertically it takes the default sizing of a sequential group.
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup().addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        groupLayout.setVerticalGroup(
                groupLayout.createSequentialGroup().addComponent(tabbedPane)
        );

        fMetricsChangeListeners.add(new Runnable() {
            @Override
            public void run() {
                // The repaint is queued with invokeLater so it happens on the event dispatch
                // thread after the current event, whatever thread called metricsChanged.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fMainPanel.repaint();
                    }
                });
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return fMainPanel;
    }

    public void metricsChanged() {
        // Runs the two listeners added by the constructor in order, so both titles are updated
        // before the repaint is queued.
        for (Runnable runnable : fMetricsChangeListeners) {
            runnable.run();
        }
    }

    private static JComponent createSummaryTable(MergeMetrics metrics, final String tableName) {
        return new SummaryTable(metrics, tableName).getComponent();
    }

    private static String getTabLabelText(final MergeMetrics metrics, String baseKey) {
        // The count shown is the sum of unresolved conflicts, unmergeables and unmergeable
        // conflicts, matching the totals row of the table model; for example, 3, 1 and 0 pass 4 to
        // the resource string for baseKey.
        return ThreeWayResources.getString(baseKey,
               metrics.countUnResolvedConflicts() +
               metrics.countUnResolvedUnmergeables() +
               metrics.countUnResolvedUnMergeableConflicts());
    }

    private static class SummaryTableTabbedPaneUI extends BasicTabbedPaneUI {
        private static final Color BACKGROUND_TAB_COLOR = new Color(219, 219, 219);
        private static final Color TOP_SHADOW_COLOR = new Color(194, 194, 194);
        /**
         * One Insets object is shared by every tab; its left inset is the table's type-column left
         * padding plus 5, and all four values are scaled for resolution.
         */
        private final Insets fTabInsets = new Insets(ResolutionUtils.scaleSize(3), ResolutionUtils.scaleSize(SummaryTable.TYPE_COL_LEFT_PADDING + 5), ResolutionUtils.scaleSize(3), ResolutionUtils.scaleSize(5));

        @Override
        protected void installDefaults() {
            super.installDefaults();

            // Setting the base class's highlight and shadow colours to a single border colour
            // makes any edges it still draws flat rather than bevelled.
            lightHighlight = ThreeWayGUIUtil.BORDER_COLOR_1;
            darkShadow = lightHighlight;
            shadow = lightHighlight;
        }

        @Override
        protected void paintTabArea(Graphics graphics, int tabPlacement, int selectedIndex) {
            // Within the clip, paints a grey fill, a top border, a right edge, a line at the
            // bottom of the tallest tab and a shadow line one pixel below the top. The base class
            // then paints the tabs over this strip.
            Rectangle clipBounds = graphics.getClipBounds();
            graphics.setColor(BACKGROUND_TAB_COLOR);
            graphics.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
            graphics.setColor(ThreeWayGUIUtil.BORDER_COLOR_1);
            graphics.drawLine(clipBounds.x, clipBounds.y, clipBounds.x + clipBounds.width, clipBounds.y);
            graphics.drawLine(clipBounds.x + clipBounds.width - 1, clipBounds.y, clipBounds.x + clipBounds.width - 1, clipBounds.y + clipBounds.height);
            int maxTabHeight = calculateMaxTabHeight(2);
            graphics.drawLine(clipBounds.x, clipBounds.y + maxTabHeight - 1, clipBounds.x + clipBounds.width, clipBounds.y + maxTabHeight - 1);
            graphics.setColor(TOP_SHADOW_COLOR);
            graphics.drawLine(clipBounds.x, clipBounds.y + 1, clipBounds.x + clipBounds.width, clipBounds.y + 1);
            super.paintTabArea(graphics, tabPlacement, selectedIndex);
        }

        @Override
        protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected) {
            // Passing false for selection, here and for X below, keeps the selected tab's label at
            // the same offset as the others.
            return super.getTabLabelShiftY(tabPlacement, tabIndex, false);
        }

        @Override
        protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
            return super.getTabLabelShiftX(tabPlacement, tabIndex, false);
        }

        @Override
        protected Insets getSelectedTabPadInsets(int tabPlacement) {
            // No padding, so the selected tab is not drawn larger than the others.
            return new Insets(0, 0, 0, 0);
        }

        @Override
        protected Insets getTabInsets(int tabPlacement, int tabIndex) {
            return fTabInsets;
        }

        @Override
        protected Insets getTabAreaInsets(int tabPlacement) {
            return new Insets(0, 0, 0, 0);
        }

        @Override
        protected void paintTabBorder(Graphics graphics, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
            // Every tab gets left, top and right edges in the main border colour.
            graphics.setColor(ThreeWayGUIUtil.BORDER_COLOR_1);
            graphics.drawLine(x, y, x, y + h);
            graphics.drawLine(x, y, x + w, y);
            graphics.drawLine(x + w, y + h, x + w, y);

            // Selected tabs get only a bottom line inset by one pixel in the second border colour;
            // unselected tabs get a shadow line under the top edge and a bottom line in the main
            // border colour.
            if (isSelected) {
                graphics.setColor(ThreeWayGUIUtil.BORDER_COLOR_2);
                graphics.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
            }

            if (!isSelected) {
                graphics.setColor(TOP_SHADOW_COLOR);
                graphics.drawLine(x, y + 1, x + w, y + 1);
                graphics.setColor(ThreeWayGUIUtil.BORDER_COLOR_1);
                graphics.drawLine(x, y + h - 1, x + w, y + h - 1);
            }
        }

        @Override
        protected void paintTabBackground(Graphics graphics, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
            if (isSelected) {
                // The selected tab takes the table's header colour; the others use the same grey
                // as the tab area fill.
                graphics.setColor(SummaryTable.HEADER_COLOR);
            } else {
                graphics.setColor(BACKGROUND_TAB_COLOR);
            }

            graphics.fillRect(x, y, w, h);
        }

        /**
         * No content border is drawn, and with zero content insets the table fills the whole
         * content area.
         */
        @Override
        protected void paintContentBorder(Graphics graphics, int tabPlacement, int selectedIndex) {
        }

        @Override
        protected Insets getContentBorderInsets(int tabPlacement) {
            return new Insets(0, 0, 0, 0);
        }

        @Override
        protected int calculateMaxTabWidth(int tabPlacement) {
            // Returns the sum of all tab widths plus a scaled 16 pixels rather than the widest
            // single tab; for example, tabs of 80 and 60 pixels give 156 at a scale of one.
            final FontMetrics fontMetrics = getFontMetrics();
            final int tabCount = tabPane.getTabCount();
            int totalWidth = 0;
            for(int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
                totalWidth += calculateTabWidth(tabPlacement, tabIndex, fontMetrics);
            }
            //add some extra space
            return totalWidth + ResolutionUtils.scaleSize(16);
        }

        @Override
        protected void paintText(final Graphics g, final int tabPlacement, final Font font, final FontMetrics metrics, final int tabIndex, final String title, final Rectangle textRect, final boolean isSelected) {
            // Alpha is 0.75 for the selected tab and 0.5 for the others; the base class's text
            // painting runs inside TreeUtils.paintFaded with that alpha.
            float alpha;
            if (isSelected) {
                alpha = 0.75f;
            } else {
                alpha = 0.5f;
            }
            TreeUtils.paintFaded(g, new Closure<Graphics>() {
                @Override
                public void execute(final Graphics graphics) {
                    SummaryTableTabbedPaneUI.super.paintText(g, tabPlacement, font, metrics, tabIndex, title, textRect, isSelected);
                }
            }, alpha);
        }
    }
}
