/*
 * Groups the sub-UIs of a combined merge comparison's children into one panel per comparison side.
 * The constructor feeds the parent's instance data to a listener, which creates one settable
 * notifier per child holding that child and the parent's item colours. It then asks each child
 * type's TreeSubUIPlugin for a sub-UI bound to that notifier. getComponentForSide lazily builds a
 * panel that stacks each child's component under a separator. Later instance-data changes push new
 * data into the child notifiers and recompute which separators show, and dispose detaches the
 * listener and disposes the child sub-UIs.
 */
package com.mathworks.comparisons.combined.plugins.views.tree;

import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.combined.plugins.merge.CombinedMergeComparison;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.sub.ImmutableSubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIFactory;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.util.SubUIServiceSet;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.DeferredChangeListener;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.gui.util.SettableDeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.commons.collections15.Closure;

/**
 * A SubComparisonUI representing the typical combined behaviour of grouping together
 * the SubComparisonUI components provided by several independent sub-comparisons.
 * Note that there is no reason to create a custom implementation of the SubComparisonUI
 * interface for this; it's functionality is fully generic, so long as the sub-comparisons can
 * provide SubComparisonUIs of their own.
 * 
 */
class CombinedSubComparisonUI implements SubComparisonUI {

    /**
     * Parent instance data, whose comparison must be a CombinedMergeComparison because
     * getComparisonList casts it.
     */
    private final DeferredChangeNotifier<SubUIInstanceData<Comparison<?>>> fInstanceDataNotifier;
    private final UIServiceSet fUIServiceSet;
    /**
     * Filled lazily by getComponentForSide, with at most one panel builder per side.
     */
    private final Map<ComparisonSide, CombinedSubUIPanelBuilder> fPanelMap;
    /**
     * Shared with the other UIs made by the same CombinedDiffTreeSubUIPlugin factory; this class
     * only adds entries to it.
     */
    private final Map<MergeComparison<?>, SubUIFactory<Comparison<?>>> fFactoryCache;
    /**
     * Entry i belongs to child i of the combined comparison; the entries are created on the first
     * update and replaced in place afterwards.
     */
    private final List<SettableDeferredChangeNotifier<SubUIInstanceData<Comparison<?>>>> fNotifierList;
    /**
     * Indexed like the comparison list, with null entries for children whose type has no tree
     * plugin.
     */
    private final List<SubComparisonUI> fChildSubUIList;
    private final DeferredChangeListener<SubUIInstanceData<Comparison<?>>, SubUIInstanceData<Comparison<?>>> fUIDataChangeListener;

    CombinedSubComparisonUI(final DeferredChangeNotifier<SubUIInstanceData<Comparison<?>>> instanceData,
                            final UIServiceSet uiServiceSet,
                            final Map<MergeComparison<?>, SubUIFactory<Comparison<?>>> factoryCache) {
        fInstanceDataNotifier = instanceData;
        fUIServiceSet = uiServiceSet;
        fFactoryCache = factoryCache;
        fPanelMap = new HashMap<ComparisonSide, CombinedSubUIPanelBuilder>(4);
        fNotifierList = new ArrayList<SettableDeferredChangeNotifier<SubUIInstanceData<Comparison<?>>>>();
        fUIDataChangeListener = PureDeferredChangeListener.from(new Closure<SubUIInstanceData<Comparison<?>>>() {
            @Override
            public void execute(final SubUIInstanceData<Comparison<?>> subUIInstanceData) {
                updateNotifierList(subUIInstanceData);
                updateAllSeparators();
            }
        });
        // Feeds the current data to the listener before registering it. getChildSubUIList below
        // reads fNotifierList.get(i) for each child, so the notifiers must exist by then.
        fUIDataChangeListener.updateDeferred(fInstanceDataNotifier.get());
        instanceData.addListener(fUIDataChangeListener);
        fChildSubUIList = getChildSubUIList();
    }

    /**
     * Create the notifier list if this is during constructions, otherwise set new SubUIInstanceData
     * objects into the list content
     */
    private void updateNotifierList(final SubUIInstanceData<Comparison<?>> subUIInstanceData) {
        // An empty list marks the first call. Later calls set entry i in place, so the child count
        // must stay as it was. With zero children the list stays empty, and the loop does nothing.
        final boolean constructing = fNotifierList.isEmpty();
        List<MergeComparison<MergeResult>> comparisonList = getComparisonList();
        for (int i = 0; i < comparisonList.size(); i++) {
            // Each child's data carries the child comparison plus the parent's item colours.
            SubUIInstanceData<Comparison<?>> instanceData =
                new ImmutableSubUIInstanceData<Comparison<?>>(comparisonList.get(i),
                                                              subUIInstanceData.getParentItemColors());
            if (constructing) {
                // Guava's direct executor runs submitted tasks on the submitting thread.
                fNotifierList.add(new SettableDeferredChangeNotifier<SubUIInstanceData<Comparison<?>>>(instanceData,
                                                                                                       MoreExecutors.directExecutor()));
            } else {
                // Replacing the data in the existing notifier reaches the child sub-UI already
                // bound to it.
                fNotifierList.get(i).set(instanceData);
            }
        }
    }

    /**
     * Runs after every instance-data change and refreshes only the panels that getComponentForSide
     * has already created.
     */
    private void updateAllSeparators() {
        for (CombinedSubUIPanelBuilder panelBuilder : fPanelMap.values()) {
            panelBuilder.updateSeparatorVisibility();
        }
    }

    /**
     * Get a list of summary UIs
     * 
     * @return List of SubComparisonUI s, null for sub-comparisons without a tree plugin
     */
    private List<SubComparisonUI> getChildSubUIList() {
        List<SubComparisonUI> subComparisonUIList = new ArrayList<SubComparisonUI>();
        List<MergeComparison<MergeResult>> comparisonList = getComparisonList();
        for (int i = 0; i < comparisonList.size(); i++) {
            MergeComparison<MergeResult> mergeComparison = comparisonList.get(i);
            // The plugin comes from each child's own comparison type; the unchecked cast treats it
            // as handling Comparison<?>.
            @SuppressWarnings("unchecked") TreeSubUIPlugin<Comparison<?>> plugin =
                (TreeSubUIPlugin<Comparison<?>>)mergeComparison.getType().getPlugin(TreeSubUIPlugin.class);
            if (plugin == null) {
                // Null keeps this list aligned with fNotifierList and the comparison list; every
                // reader skips null entries.
                subComparisonUIList.add(null);
            } else {
                // The sub-UI for child i is bound to notifier i, so later updates reach it.
                subComparisonUIList.add(getCachedSubUIFactory(mergeComparison, plugin).create(fNotifierList.get(i)));
            }
        }
        return subComparisonUIList;
    }

    /**
     * Retrieve SubUIFactory from cache, if not present then store new one before returning
     * 
     * @param mergeComparison
     *            The comparison the factory is needed for
     * @param plugin
     *            If creation of the factory is needed, this the plugin to use
     * @return The SubUIFactory
     */
    private SubUIFactory<Comparison<?>> getCachedSubUIFactory(MergeComparison<?> mergeComparison,
                                                              TreeSubUIPlugin<Comparison<?>> plugin) {
        SubUIFactory<Comparison<?>> subUIFactory;
        // On a cache hit the plugin argument is ignored. A new factory receives a SubUIServiceSet
        // wrapping this UI's service set.
        if (fFactoryCache.containsKey(mergeComparison)) {
            subUIFactory = fFactoryCache.get(mergeComparison);
        } else {
            subUIFactory = plugin.createSubUIFactory(new SubUIServiceSet(fUIServiceSet));
            fFactoryCache.put(mergeComparison, subUIFactory);
        }
        return subUIFactory;
    }

    @Override
    public JComponent getComponentForSide(final ComparisonSide side) {
        JComponent component;
        // The first request for a side builds its panel from the child sub-UIs; later requests
        // return that same panel.
        if (!fPanelMap.containsKey(side)) {
            CombinedSubUIPanelBuilder panelBuilder = new CombinedSubUIPanelBuilder(side);
            component = panelBuilder.getComponent();
            fPanelMap.put(side, panelBuilder);
        } else {
            component = fPanelMap.get(side).getComponent();
        }
        return component;
    }

    @Override
    public void dispose() {
        // Child sub-UIs are disposed, but their factories stay in the shared cache.
        fInstanceDataNotifier.removeListener(fUIDataChangeListener);
        for (SubComparisonUI subComparisonUI : fChildSubUIList) {
            if (subComparisonUI != null) {
                subComparisonUI.dispose();
            }
        }
    }

    private List<MergeComparison<MergeResult>> getComparisonList() {
        // Throws ClassCastException if the instance data holds any other comparison class.
        CombinedMergeComparison combinedMergeComparison =
            (CombinedMergeComparison)fInstanceDataNotifier.get().getComparison();
        return combinedMergeComparison.getComparisons();
    }

    /**
     * Builds the panel for one side: child components stacked vertically, each preceded by its own
     * separator, all stretched to the panel width.
     */
    private class CombinedSubUIPanelBuilder implements ComponentBuilder {

        private final JPanel fPanel;
        private final ComparisonSide fComparisonSide;
        private final Map<SubComparisonUI, UISeparator> fSubUISeparatorMap;

        private CombinedSubUIPanelBuilder(ComparisonSide comparisonSide) {
            fPanel = new JPanel();
            fComparisonSide = comparisonSide;
            // LinkedHashMap keeps the separators in child order, which hideFirstSeparator relies
            // on to find the topmost visible one.
            fSubUISeparatorMap = new LinkedHashMap<SubComparisonUI, UISeparator>(4);
            setupUI();
        }

        private void setupUI() {
            fPanel.setOpaque(false);
            GroupLayout groupLayout = new GroupLayout(fPanel);
            fPanel.setLayout(groupLayout);
            GroupLayout.SequentialGroup verticalGroup = groupLayout.createSequentialGroup();
            GroupLayout.ParallelGroup horizontalGroup = groupLayout.createParallelGroup();
            for (SubComparisonUI subComparisonUI : fChildSubUIList) {
                if (subComparisonUI == null) {
                    continue;
                }
                // A child with no component for this side gets neither a slot nor a separator.
                JComponent subComponentForSide = subComparisonUI.getComponentForSide(fComparisonSide);
                if (subComponentForSide == null) {
                    continue;
                }
                // The separator is added before the child's component, so it sits above it.
                fSubUISeparatorMap.put(subComparisonUI, appendSeparator(verticalGroup, horizontalGroup));
                // A minimum of 0, preferred size and a maximum of Integer.MAX_VALUE let the
                // component shrink or grow on both axes.
                verticalGroup.addComponent(subComponentForSide, 0, GroupLayout.PREFERRED_SIZE,
                                           Integer.MAX_VALUE);
                horizontalGroup.addComponent(subComponentForSide, 0, GroupLayout.PREFERRED_SIZE,
                                             Integer.MAX_VALUE);
            }
            groupLayout.setVerticalGroup(verticalGroup);
            groupLayout.setHorizontalGroup(horizontalGroup);
            // Sets the initial separator visibility once the layout exists.
            updateSeparatorVisibility();
        }

        private UISeparator appendSeparator(GroupLayout.SequentialGroup verticalGroup,
                                            GroupLayout.ParallelGroup horizontalGroup) {
            UISeparator uiSeparator = new UISeparator();
            verticalGroup.addComponent(uiSeparator, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
            horizontalGroup.addComponent(uiSeparator, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
            return uiSeparator;
        }

        /**
         * Order matters: each separator first copies its child's visibility, then the topmost
         * visible one is hidden. For children A hidden, B shown and C shown, the separators go
         * off, on, on, then B's is hidden, leaving only the line between B and C.
         */
        private void updateSeparatorVisibility() {
            updateSeparatorVisibilityFromSubUIVisibility();
            hideFirstSeparator();
        }

        private void updateSeparatorVisibilityFromSubUIVisibility() {
            for (SubComparisonUI subComparisonUI : fChildSubUIList) {
                if (subComparisonUI == null) {
                    continue;
                }
                JComponent subComponentForSide = subComparisonUI.getComponentForSide(fComparisonSide);
                if (subComponentForSide == null) {
                    continue;
                }
                // A separator mirrors its child's visibility, so a hidden child leaves no line
                // behind.
                fSubUISeparatorMap.get(subComparisonUI).setVisible(isComponentVisible(subComponentForSide));
            }
        }

        private void hideFirstSeparator() {
            for (UISeparator uiSeparator : fSubUISeparatorMap.values()) {
                if (uiSeparator.isVisible()) {
                    uiSeparator.setVisible(false);
                    break;
                }
            }
        }

        private boolean isComponentVisible(JComponent component) {
            // A component counts as shown only if it is visible and its preferred width and height
            // are both non-zero; a visible panel preferring 0×20 counts as hidden.
            return component.isVisible()
                   && (component.getPreferredSize().getHeight() != 0 && component.getPreferredSize().getWidth() != 0);
        }

        @Override
        public JComponent getComponent() {
            return fPanel;
        }
    }

    /**
     * White panel holding a horizontal JSeparator with a gap of PADDING_HEIGHT pixels above and
     * below it.
     */
    private static class UISeparator extends JPanel {

        private static int PADDING_HEIGHT = 6;

        private UISeparator() {
            setBackground(Color.WHITE);
            GroupLayout groupLayout = new GroupLayout(this);
            setLayout(groupLayout);
            GroupLayout.SequentialGroup verticalGroup = groupLayout.createSequentialGroup();
            GroupLayout.ParallelGroup horizontalGroup = groupLayout.createParallelGroup();
            JSeparator jSeparator = new JSeparator();
            verticalGroup.addGap(PADDING_HEIGHT).addComponent(jSeparator, 0,
                                                              GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE).addGap(PADDING_HEIGHT);
            // Horizontally the line alone fills the width; the padding gaps apply only vertically.
            horizontalGroup.addComponent(jSeparator, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
            groupLayout.setVerticalGroup(verticalGroup);
            groupLayout.setHorizontalGroup(horizontalGroup);

        }
    }
}
