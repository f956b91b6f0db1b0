/*
 * Builds the per-side Swing panels for a combined comparison by stacking the sub-UIs of its child
 * merge comparisons, with a separator before each. At construction, one settable notifier is made
 * per child from the parent's instance data, and each child sub-UI is created from the matching
 * notifier through a cached factory. When the parent's instance data changes, the listener pushes
 * fresh data into those notifiers and recomputes separator visibility on every side panel built so
 * far. Side panels are built lazily and kept per side. dispose detaches the listener and disposes
 * the children.
 */
package com.mathworks.comparisons.combined.plugins.views.tree;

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
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.SetableUIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIDataChangeListener;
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

class CombinedSubComparisonUI implements SubComparisonUI {
    private final UIChangeNotifier<SubUIInstanceData<Comparison<?>>> fInstanceDataNotifier;
    private final UIServiceSet fUIServiceSet;
    /**
     * Holds at most one builder per side, created on first request in getComponentForSide. Because
     * updateAllSeparators walks only this map, sides never requested are never refreshed.
     */
    private final Map<ComparisonSide, CombinedSubUIPanelBuilder> fPanelMap;
    private final Map<MergeComparison<?>, SubUIFactory<Comparison<?>>> fFactoryCache;
    /**
     * Index i holds the notifier for child comparison i. The notifiers are created once and
     * afterwards only updated in place, so each child sub-UI keeps the same notifier object.
     */
    private final List<SetableUIChangeNotifier<SubUIInstanceData<Comparison<?>>>> fNotifierList;
    /**
     * Kept in the same order as the child comparisons. An entry is null when that child's type has
     * no TreeSubUIPlugin, and every loop over this list skips such entries.
     */
    private final List<SubComparisonUI> fChildSubUIList;
    private final UIDataChangeListener fUIDataChangeListener;

    CombinedSubComparisonUI(final UIChangeNotifier<SubUIInstanceData<Comparison<?>>> instanceDataNotifier,
                            final UIServiceSet uiServiceSet,
                            final Map<MergeComparison<?>, SubUIFactory<Comparison<?>>> factoryCache) {
        fInstanceDataNotifier = instanceDataNotifier;
        fUIServiceSet = uiServiceSet;
        fFactoryCache = factoryCache;
        fPanelMap = new HashMap<ComparisonSide, CombinedSubUIPanelBuilder>(4);
        fNotifierList = new ArrayList<SetableUIChangeNotifier<SubUIInstanceData<Comparison<?>>>>();
        // Must run before getChildSubUIList, which reads fNotifierList by index. While the list is
        // still empty, this call takes the init branch and fills it.
        updateNotifierList();
        // Updates the child notifiers first and the separators second, so separator visibility is
        // judged after the children have been handed their new data.
        fUIDataChangeListener = new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                updateNotifierList();
                updateAllSeparators();
            }
        };
        instanceDataNotifier.addListener(fUIDataChangeListener);
        fChildSubUIList = getChildSubUIList();
    }

    private void updateNotifierList() {
        // An empty list marks the first call, made from the constructor. Later calls replace
        // entries by index rather than appending.
        final boolean init = fNotifierList.isEmpty();

        final List<MergeComparison<MergeResult>> comparisonList = getComparisonList();

        for (int i = 0; i < comparisonList.size(); ++i) {
            // Each child gets its own comparison together with the parent's item colours, so every
            // child is given the same colours as the parent.
            final SubUIInstanceData<Comparison<?>> data = new ImmutableSubUIInstanceData<Comparison<?>>(
                    comparisonList.get(i), fInstanceDataNotifier.get().getParentItemColors());
            if (init) {
                fNotifierList.add(new SetableUIChangeNotifier<SubUIInstanceData<Comparison<?>>>(data, true));
            } else {
                // Relies on the number of child comparisons not growing after construction. For
                // example, with 3 notifiers made at init, a fourth comparison would make get(3)
                // throw IndexOutOfBoundsException.
                fNotifierList.get(i).set(data);
            }
        }
    }

    /**
     * Updates the separator visibility of every side panel created so far.
     */
    private void updateAllSeparators() {
        for (CombinedSubUIPanelBuilder panelBuilderPair : fPanelMap.values()) {
            panelBuilderPair.updateSeparatorVisibility();
        }
    }

    /**
     * Creates a list of SubComparison objects corresponding to the child comparison objects in the
     * Combined Comparison.
     */
    private List<SubComparisonUI> getChildSubUIList() {
        final List<SubComparisonUI> childSubUIList = new ArrayList<SubComparisonUI>();
        final List<MergeComparison<MergeResult>> comparisonList = getComparisonList();
        for (int i = 0; i < comparisonList.size(); ++i) {
            @SuppressWarnings("rawtypes")
            final MergeComparison comparison = comparisonList.get(i);
            final TreeSubUIPlugin<Comparison<?>> plugin = comparison.getType()
                    .getPlugin(TreeSubUIPlugin.class);
            // A child without a tree plugin still gets a null placeholder. This keeps index i of
            // this list matching index i of the comparisons and of fNotifierList.
            if (plugin == null) {
                childSubUIList.add(null);
            } else {
                final SubUIFactory<Comparison<?>> factory = getCachedSubUIFactory(comparison,
                        plugin);
                // Each child sub-UI is bound to the notifier at its own index, the one
                // updateNotifierList later refreshes.
                SubComparisonUI subComparisonUI = factory.create(fNotifierList.get(i));
                childSubUIList.add(subComparisonUI);
            }
        }
        return childSubUIList;
    }

    /**
     * Retrieve SubUIFactory from fFactoryCache. Create one and add it into fFactoryCache
     * if missing.
     */
    private SubUIFactory<Comparison<?>> getCachedSubUIFactory(final MergeComparison<?> comparison,
            final TreeSubUIPlugin<Comparison<?>> plugin) {
        final SubUIFactory<Comparison<?>> factory;
        // The cache is keyed by the comparison object, so hits depend on MergeComparison's equals
        // and hashCode. A hit skips building a new SubUIServiceSet and factory.
        if (fFactoryCache.containsKey(comparison)) {
            factory = fFactoryCache.get(comparison);
        } else {
            // Wraps the parent's services in a SubUIServiceSet before handing them to the child
            // factory.
            factory = plugin.createSubUIFactory(new SubUIServiceSet(fUIServiceSet));
            fFactoryCache.put(comparison, factory);
        }
        return factory;
    }

    @Override
    public JComponent getComponentForSide(final ComparisonSide side) {
        final JComponent sidePanel;
        // The first request for a side builds its panel, which asks every child for its component
        // on that side. Later requests return the same panel.
        if (!fPanelMap.containsKey(side)) {
            CombinedSubUIPanelBuilder panelBuilder = new CombinedSubUIPanelBuilder(side);
            sidePanel = panelBuilder.getComponent();
            fPanelMap.put(side, panelBuilder);
        } else {
            sidePanel = fPanelMap.get(side).getComponent();
        }
        return sidePanel;
    }

    @Override
    public void dispose() {
        // Removing the listener first stops further data changes from refreshing notifiers or
        // separators while the children are being disposed.
        fInstanceDataNotifier.removeListener(fUIDataChangeListener);
        for (SubComparisonUI subUI : fChildSubUIList) {
            if (subUI != null) {
                subUI.dispose();
            }
        }
    }


    private List<MergeComparison<MergeResult>> getComparisonList() {
        // Assumes the instance data always holds a CombinedMergeComparison. Any other comparison
        // type fails here with ClassCastException.
        return ((CombinedMergeComparison)fInstanceDataNotifier.get().getComparison()).getComparisons();
    }

    /**
     * ComponentBuilder for creating a panel containing all child components.
     */
    private class CombinedSubUIPanelBuilder implements ComponentBuilder {
        private final JPanel fPanel;
        private final ComparisonSide fComparisonSide;
        /**
         * Maps each child placed on this panel to the separator above it. LinkedHashMap keeps the
         * order of fChildSubUIList, which is the display order hideFirstSeparator depends on.
         */
        private final Map<SubComparisonUI, UISeparator> fSubUISeparatorMap;

        private CombinedSubUIPanelBuilder(final ComparisonSide side) {
            fPanel = new JPanel();
            fComparisonSide = side;
            fSubUISeparatorMap = new LinkedHashMap<SubComparisonUI, UISeparator>(4);
            setupUI();
        }

        /*
         * Adds all child components as a list, each preceded by a separator.
         * The components in fPanel keep the same order as in fChildSubUIList.
         */
        private void setupUI() {
            // Not opaque, so the panel does not paint its own background.
            fPanel.setOpaque(false);
            GroupLayout layout = new GroupLayout(fPanel);
            fPanel.setLayout(layout);
            // One vertical sequence stacks the separator and component pairs top to bottom. One
            // parallel horizontal group lets each of them span the same width.
            GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
            GroupLayout.ParallelGroup hg = layout.createParallelGroup();
            for (SubComparisonUI subUI : fChildSubUIList) {
                // child comparisons without a sub UI are skipped
                if (subUI == null) {
                    continue;
                }
                final JComponent component = subUI.getComponentForSide(fComparisonSide);
                // if null dont add component
                if (component == null) {
                    continue;
                }
                // update map with component ref and separator ref
                fSubUISeparatorMap.put(subUI, appendSeparator(vg, hg));
                // Minimum 0, preferred size and unbounded maximum, so each child can shrink to
                // nothing or grow to fill the panel.
                vg.addComponent(component, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
                hg.addComponent(component, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
            }
            layout.setVerticalGroup(vg);
            layout.setHorizontalGroup(hg);
            // Applies the initial separator visibility once every child has been laid out.
            updateSeparatorVisibility();
        }

        private UISeparator appendSeparator(GroupLayout.SequentialGroup vg,
                                            GroupLayout.ParallelGroup hg) {
            UISeparator component = new UISeparator();
            vg.addComponent(component, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
            hg.addComponent(component, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
            return component;
        }

        private void updateSeparatorVisibility() {
            // Order matters: visibility is first matched to the children, then the first visible
            // separator is hidden. In the reverse order, the first step would show that separator
            // again.
            updateSeparatorVisibilityFromSubUIVisibility();
            hideFirstSeparator();
        }

        /**
         * Shows each separator only if the child component it precedes is visible.
         */
        private void updateSeparatorVisibilityFromSubUIVisibility() {
            for (SubComparisonUI subUI : fChildSubUIList) {
                if (subUI == null) {
                    continue;
                }
                final JComponent component = subUI.getComponentForSide(fComparisonSide);
                if (component == null) {
                    // skip if component is null
                    continue;
                }
                // The lookup finds a separator because setupUI mapped every child whose component
                // for this side was non-null.
                UISeparator separatorComponent = fSubUISeparatorMap.get(subUI);
                separatorComponent.setVisible(isComponentVisible(component));
            }
        }

        /*
         * Hides the first visible separator, so that no separator appears above the topmost
         * visible component.
         */
        private void hideFirstSeparator() {
            // Iterates in display order. For example, if children A, B and C are laid out but A is
            // not visible, B's separator is hidden and only C's remains, between B and C.
            for (UISeparator separator : fSubUISeparatorMap.values()) {
                if (separator.isVisible()) {
                    separator.setVisible(false);
                    break;
                }
            }
        }

        /**
         * A visible child whose preferred size is 200 by 0 still counts as not shown, so its
         * separator stays hidden.
         */
        private boolean isComponentVisible(final JComponent component) {
            if (!component.isVisible() || component.getPreferredSize().getHeight() == 0.0
                    || component.getPreferredSize().getWidth() == 0.0) {
                // hidden or zero-sized components count as not visible
                return false;
            } else {
                return true;
            }
        }

        @Override
        public JComponent getComponent() {
            return fPanel;
        }

    }

    private static class UISeparator extends JPanel {
        /**
         * Gap in pixels above and below the line, so the separator is twice this height plus the
         * line itself.
         */
        private static int PADDING_HEIGHT = 6;

        /*
         * A JSeparator with white padding above and below.
         */
        private UISeparator() {
            // Fills the padding gaps around the line with white.
            setBackground(Color.WHITE);
            GroupLayout layout = new GroupLayout(this);
            setLayout(layout);
            GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
            GroupLayout.ParallelGroup hg = layout.createParallelGroup();
            JSeparator separator = new JSeparator();
            vg.addGap(PADDING_HEIGHT).addComponent(separator, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                    .addGap(PADDING_HEIGHT);
            hg.addComponent(separator, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE);
            layout.setVerticalGroup(vg);
            layout.setHorizontalGroup(hg);
        }
    }
}
