/*
 * Builds the Swing view of a hierarchical comparison: one difference tree per source side, laid
 * out side by side, and a target tree-table with an optional summary column that is shown below
 * them in a split pane while in merge mode. Each view registers with shared selectable, expandable
 * and scrollable aggregates, so setting the current location selects, expands and scrolls every
 * view together. Scroll-bar synchronizers link the sides; they are disabled while the location
 * changes or nodes expand and are resynchronized later on the event thread. Each comparison
 * delivered by the filtered notifier resets the entry tree, color caches, target model, metrics
 * and the all-filtered message, then replays the remembered expansion state and selection.
 * Disposables gathered while building are released by dispose.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.EmptyMergeDiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.gui.components.Maximizable;
import com.mathworks.comparisons.gui.components.MaximizableInfoPanel;
import com.mathworks.comparisons.gui.components.MaximizeController;
import com.mathworks.comparisons.gui.components.TitlePanel;
import com.mathworks.comparisons.gui.filter.AllDiffsFilteredMessageLayer;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersLocationAdapter;
import com.mathworks.comparisons.gui.hierarchical.expansion.AggregatingExpandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.CurrentDiffCheckingExpandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.DiffTreeExpandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.ListenableExpandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.WrappingExpandable;
import com.mathworks.comparisons.gui.hierarchical.find.FindHighlightingTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.location.EntryTree;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.node.HighlightedTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.node.NewLineRemovingTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.node.StringTruncatingTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.nodecolor.ColorBar;
import com.mathworks.comparisons.gui.hierarchical.plugin.TreeUIPlugin;
import com.mathworks.comparisons.gui.hierarchical.selection.AggregatingScrollableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.AggregatingSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.CurrentDifferenceScrollListener;
import com.mathworks.comparisons.gui.hierarchical.selection.ExpandingSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.SelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.TreeScrollableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.TreeSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonVisibilityManager;
import com.mathworks.comparisons.gui.hierarchical.summary.SummaryPanel;
import com.mathworks.comparisons.gui.hierarchical.target.TableScrollableComponent;
import com.mathworks.comparisons.gui.hierarchical.target.TableSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeTable;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeTableExpandable;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeTableModel;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.scrolling.HidingScrollBar;
import com.mathworks.comparisons.gui.scrolling.LinkScrollBarsSetting;
import com.mathworks.comparisons.gui.scrolling.ScrollBarSynchronizer;
import com.mathworks.comparisons.gui.util.DeferredChangeListener;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.DirectChangeListener;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.gui.util.SettableDeferredChangeNotifier;
import com.mathworks.comparisons.log.LogUtils;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeDiffListener;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MergeModeNotifier;
import com.mathworks.comparisons.merge.MetricsListener;
import com.mathworks.comparisons.merge.MetricsSnapshot;
import com.mathworks.comparisons.merge.SwappableMetricsDecorator;
import com.mathworks.comparisons.merge.ZeroMergeMetrics;
import com.mathworks.comparisons.scm.FileInformation;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableAlwaysNotify;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJSplitPane;
import com.mathworks.toolbox.shared.computils.types.Listenable;
import com.mathworks.toolbox.shared.computils.widgets.DisposableComponent;
import com.mathworks.util.Disposable;
import com.mathworks.util.Pair;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Closure;
import org.apache.commons.collections15.Factory;
import org.apache.commons.collections15.Transformer;

/**
 * S is the snippet type each difference T returns per side through getSnippet; that snippet is
 * what the text-and-icon transformers and the plugins receive.
 */
public class HierarchicalUI<S, T extends Difference<S> & Mergeable<S>> implements DisposableComponent {
    /**
     * Name given to the merge-mode split pane so that it can be found by name in the component
     * hierarchy.
     */
    public static final String MAIN_SPLIT_PANE_NAME = "mainSplitPane";

    /**
     * Vertical and horizontal synchronizers are built from the same link setting, focus tracker
     * and supplier of sides with data, and each side registers its own scroll bar with both of
     * them.
     */
    private final ScrollBarSynchronizer fVertScrollSynchronizer;
    private final ScrollBarSynchronizer fHorizScrollSynchronizer;

    private final LinkScrollBarsSetting fLinkScrollBarsSetting;
    private final DiffTreeFactory fDiffTreeFactory;
    /**
     * One controller is shared by every title panel and info panel, so a maximize request from any
     * header works on the same state.
     */
    private final Maximizable fHeaderMaximizable;
    /**
     * A copy-on-write list, because disposables are added and removed by listeners that swap the
     * target table model, while dispose iterates over the list.
     */
    private final Collection<Disposable> fDisposables = new CopyOnWriteArrayList<>();

    /**
     * Components register on this aggregate. Selection requests go through fSelectable instead,
     * which wraps the same aggregate.
     */
    private final Listenable<SelectableComponent<DiffLocation<?, ?>>> fSelectableComponents;
    private final SelectableComponent<DiffLocation<?, ?>> fSelectable;
    private final ListenableExpandable<DiffLocation<?, ?>> fExpandableComponents;
    private final AggregatingScrollableComponent<DiffLocation<?, ?>> fScrollableComponents;

    /**
     * Holds the current location path. Only its last tree location drives selection, scrolling and
     * the sides that have data.
     */
    private final SettableChangeNotifier<LocationPath> fCurrentLocationNotifier;

    private final SideFocusTracker fSideFocusTracker;
    private final UIServiceSet fUIServiceSet;

    /**
     * The filtered comparison is the one displayed and rebuilt on each change. The base comparison
     * feeds the metrics adapter and the unfiltered summary figures.
     */
    private final SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> fFilteredComparisonNotifier;
    private final SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> fBaseComparisonNotifier;
    private final ChangeNotifier<? extends ComparisonCollection<? extends ComparisonSource>> fSourceNotifier;
    private final MergeModeNotifier fMergeModeNotifier;


    /**
     * Its contents are removed and laid out again whenever merge mode starts or completes.
     */
    private final JPanel fMainPanel = new JPanel();

    /**
     * Maps each tree location to the sub-comparison UI embedded at it. It starts empty and is
     * written by the visibility manager; it is read for extra row heights, component positions and
     * row refreshes.
     */
    private final SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> fVisibleSubComparisons = new SettableAlwaysNotify<Map<DiffLocation<?, ?>, SubComparisonUI>>(Collections.<DiffLocation<?, ?>, SubComparisonUI>emptyMap());

    private final MergeUISideCustomization fMergeUISideCustomization;
    private final TextAndIconProvider<DiffLocation<?, ?>> fNodeTextAndIconProvider;
    private final EntryTree fEntryTree;
    private final ComparisonCollection<FileInformation> fFileInformation;
    private final ComparisonCollection<TextandIcon> fSideHeadings;
    private final ColorHandlersLocationAdapter fColorHandlersLocationAdapter;
    /**
     * Attached to the base comparison by listenToBaseComparisonMerges and detached on dispose. Its
     * metrics listeners drive the summary panel.
     */
    private final AttachableMetricsListener fAttachableMetricsAdapter;

    /**
     * The order of assignment matters: the entry tree, current location notifier and focus tracker
     * must exist before createListenableExpandable, and buildUI runs last because it reads the
     * factory, the synchronizers and all the notifiers.
     */
    public HierarchicalUI(LinkScrollBarsSetting linkScrollBarsSetting,
                          SettableChangeNotifier<LocationPath> currentLocationNotifier,
                          UIServiceSet uiServiceSet,
                          SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> filteredComparisonNotifier,
                          SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> baseComparisonNotifier,
                          MergeUISideCustomization mergeUISideCustomization,
                          ComparisonCollection<FileInformation> fileInformation,
                          ComparisonCollection<TextandIcon> sideHeadings,
                          ChangeNotifier<? extends ComparisonCollection<? extends ComparisonSource>> sourceNotifier,
                          MergeModeNotifier mergeModeNotifier) {
        fMergeUISideCustomization = mergeUISideCustomization;
        fMergeModeNotifier = mergeModeNotifier;
        fHeaderMaximizable = new MaximizeController();

        // Find results change how node text is highlighted, so the whole panel is repainted.
        uiServiceSet.getFindAppSet().getResultNotifier().addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                fMainPanel.repaint();
            }
        });

        // Created early because both the tree factory and the target table model take this
        // provider.
        fNodeTextAndIconProvider = new UpdatingTextAndIconProvider(filteredComparisonNotifier, uiServiceSet);

        // The first source side is treated as focused until a component of another side root is
        // focused.
        fSideFocusTracker = new SideFocusTracker(fMergeUISideCustomization.getSourceSides().get(0));
        fFileInformation = fileInformation;
        fSideHeadings = sideHeadings;
        fSourceNotifier = sourceNotifier;
        fCurrentLocationNotifier = currentLocationNotifier;
        fUIServiceSet = uiServiceSet;
        fAttachableMetricsAdapter = new AttachableMetricsListener();
        // Detaches the metrics adapter from whatever base comparison it was last attached to.
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                fAttachableMetricsAdapter.detach();
            }
        });

        // The entry tree starts from the comparison available now and is given every later
        // filtered comparison as its new root.
        fEntryTree = new EntryTree(filteredComparisonNotifier.get(),
                fMergeUISideCustomization.getSourceSides());
        filteredComparisonNotifier.addListener(
                PureDeferredChangeListener.from((Closure<MergeDiffComparison<S, T>>) fEntryTree::setRootComparison));

        // Built only after the current location notifier, the entry tree and the focus tracker are
        // assigned, because its constructor takes all three.
        fExpandableComponents = createListenableExpandable();

        fLinkScrollBarsSetting = linkScrollBarsSetting;

        // Gives the synchronizers the source sides that have a snippet at the current tree
        // location. For example, with three source sides where the current difference has no
        // snippet on one side, it returns the other two; with no current tree location it returns
        // an empty list.
        Supplier<Collection<ComparisonSide>> getFullDataSidesForSide = new Supplier<Collection<ComparisonSide>>() {
            @Override
            public List<ComparisonSide> get() {
                List<ComparisonSide> ret = new ArrayList<>(3);
                DiffLocation<?, ?> currentLocation = LocationUtils.getLastTreeLocation(fCurrentLocationNotifier);
                if (currentLocation == null) {
                    return Collections.emptyList();
                } else {
                    for (ComparisonSide side : fMergeUISideCustomization.getSourceSides()) {
                        if (currentLocation.getDifference().getSnippet(side) != null) {
                            ret.add(side);
                        }
                    }
                    return ret;
                }

            }
        };
        // Each synchronizer is disposed with the UI through fDisposables.
        fVertScrollSynchronizer = new ScrollBarSynchronizer(fLinkScrollBarsSetting, fSideFocusTracker, getFullDataSidesForSide);
        fDisposables.add(fVertScrollSynchronizer);
        fHorizScrollSynchronizer = new ScrollBarSynchronizer(fLinkScrollBarsSetting, fSideFocusTracker, getFullDataSidesForSide);
        fDisposables.add(fHorizScrollSynchronizer);

        //disable the horizontal and vertical scroll synchronizers when the current difference changes,
        //re-enable them when current difference scrolling is done
        fCurrentLocationNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                fVertScrollSynchronizer.disable();
                fHorizScrollSynchronizer.disable();
            }
        });

        // Components register on the raw aggregate. The wrapping component also receives the
        // expandables, the entry tree and the source sides, and is what the current-location
        // listener calls.
        AggregatingSelectableComponent<DiffLocation<?, ?>> selectableBase = new AggregatingSelectableComponent<>();
        fSelectableComponents = selectableBase;
        fSelectable = new ExpandingSelectableComponent(selectableBase, fExpandableComponents, fEntryTree, fMergeUISideCustomization.getSourceSides());
        fCurrentLocationNotifier.addListener(new CurrentDifferenceSelectionListener());

        // Color handlers per side depend on the metrics adapter. Any change repaints the panel,
        // and each new filtered comparison clears the handlers' store cache.
        fColorHandlersLocationAdapter = new ColorHandlersLocationAdapter(fMergeUISideCustomization, fAttachableMetricsAdapter);

        fColorHandlersLocationAdapter.addListener(fMainPanel::repaint);

        filteredComparisonNotifier.addListener(DirectChangeListener.from((Runnable) fColorHandlersLocationAdapter::clearStoreCache));

        // Writes fVisibleSubComparisons as the current location and the filtered comparison
        // change. It is also handed to the sub-UI merge event manager at the end of the
        // constructor.
        SubComparisonVisibilityManager subUIManager = new SubComparisonVisibilityManager<>(filteredComparisonNotifier,
                fCurrentLocationNotifier,
                fVisibleSubComparisons,
                fColorHandlersLocationAdapter,
                SideUtil.getAllSides(fMergeUISideCustomization),
                fUIServiceSet);
        fDisposables.add(subUIManager);
        fScrollableComponents = new AggregatingScrollableComponent<>();
        // Scrolls the registered tree and table views to the current difference whenever the
        // location changes.
        CurrentDifferenceScrollListener currentDirecenceScrollListener = new CurrentDifferenceScrollListener(linkScrollBarsSetting, fScrollableComponents, fCurrentLocationNotifier);
        fCurrentLocationNotifier.addListener(currentDirecenceScrollListener);
        fDisposables.add(currentDirecenceScrollListener);

        fFilteredComparisonNotifier = filteredComparisonNotifier;
        fBaseComparisonNotifier = baseComparisonNotifier;

        // Shared between the listener below, which records the cross-comparison ID of the
        // selection before each filtering, and FilterExpandSelectBehaviour, which looks for that
        // ID in the new tree. A null value means there is nothing to reselect.
        final AtomicReference<Integer> preFilterSelectionID = new AtomicReference<>(null);

        //remember the selection made before filtering, then clear the current location

        fFilteredComparisonNotifier.addListener(PureDeferredChangeListener.from(new Runnable() {

            @Override
            public void run() {
                // The old location must be read before the location is cleared on the next line.
                DiffLocation<?, ?> oldLocation = LocationUtils.getLastTreeLocation(fCurrentLocationNotifier.get());

                preFilterSelectionID.set(getCrossComparisonID(oldLocation));
                // Clearing the location leaves no selection that points into the replaced
                // comparison. The filter behaviour may set a new location once it finds the
                // recorded ID.
                fCurrentLocationNotifier.set(LocationUtils.empty());
            }

            // Returns null when there is no current tree location or no tree plugin, so no item is
            // reselected.
            private <U, W extends Difference<U> & Mergeable<U>> Integer getCrossComparisonID(DiffLocation<U, W> oldLocation) {
                TreeUIPlugin plugin = oldLocation == null ? null : oldLocation.getComparison().getType().getPlugin(TreeUIPlugin.class);
                return plugin == null ? null : plugin.getCrossComparisonID(oldLocation.getDifference());
            }
        }));

        // Logs any failure of the result future of each filtered comparison.
        addExceptionLoggingFilteredComparisonListener();

        // A single factory builds the difference tree of every source side, so all trees share the
        // same painting, row height, text provider and expansion aggregate.
        fDiffTreeFactory = new DiffTreeFactory(
                fMergeUISideCustomization.getSrcPaintAsDeletion(),
                fNodeTextAndIconProvider,
                TableUtils.minRowHeight(),
                fCurrentLocationNotifier,
                fExpandableComponents
        );

        //When the current difference changes, we should see if the changed difference is out of scrolling range for any of the
        //trees. If it is, we should sync them back up
        fCurrentLocationNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                // Deferred so that the resync runs after the event-thread work already queued for
                // this location change, such as scrolling to the difference.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fVertScrollSynchronizer.reSync();
                        fHorizScrollSynchronizer.reSync();
                    }
                });
            }
        });
        // Listeners added from here on are registered after the ones above on the same notifiers.
        buildUI();
        listenToBaseComparisonMerges();
        addFilterExpansionAndSelectionBehaviour(preFilterSelectionID);
        addComparisonCompletedUIPropertyListener();
        new SubUIDataMergeEventManager<>(subUIManager, fFilteredComparisonNotifier);
    }

    /**
     * Wraps the current-difference-checking aggregate so that every expand or collapse runs with
     * both synchronizers disabled, with the resync queued afterwards.
     */
    private ListenableExpandable<DiffLocation<?, ?>> createListenableExpandable() {
        ListenableExpandable<DiffLocation<?, ?>> diffLocationExpandable =
                new CurrentDiffCheckingExpandable(
                        fCurrentLocationNotifier,
                        new AggregatingExpandable<DiffLocation<?, ?>>(),
                        fMergeUISideCustomization,
                        fEntryTree,
                        fSideFocusTracker);

        return new WrappingExpandable<>(diffLocationExpandable,
                new Closure<Runnable>() {
                    @Override
                    public void execute(Runnable r) {
                        fVertScrollSynchronizer.disable();
                        fHorizScrollSynchronizer.disable();
                        // The finally block queues the resync even when the expand or collapse
                        // throws, so the synchronizers are re-enabled either way.
                        try {
                            r.run();
                        } finally {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    fVertScrollSynchronizer.reSync();
                                    fHorizScrollSynchronizer.reSync();
                                }
                            });
                        }
                    }
                });
    }


    public JComponent getComponent() {
        return fMainPanel;
    }

    /**
     * For each filtered comparison the result future is handed to the log utility with the UI
     * logger, so a failed comparison is logged and not lost.
     */
    private void addExceptionLoggingFilteredComparisonListener() {
        fFilteredComparisonNotifier.addListener(PureDeferredChangeListener.from(new Closure<MergeDiffComparison<S, T>>() {
            @Override
            public void execute(MergeDiffComparison<S, T> comparison) {
                LogUtils.logFutureException(comparison.getResult(), fUIServiceSet.getLogger());
            }
        }));
    }

    /**
     * The same object listens for expansions, which it records by cross-comparison ID, and for new
     * filtered comparisons, when it replays the recorded state and reselects.
     */
    private void addFilterExpansionAndSelectionBehaviour(final AtomicReference<Integer> preFilterSelectionID) {

        FilterExpandSelectBehaviour filterExpandSelectBehaviour = new FilterExpandSelectBehaviour(preFilterSelectionID);

        fExpandableComponents.addListener(filterExpandSelectBehaviour);
        fFilteredComparisonNotifier.addListener(PureDeferredChangeListener.from((Runnable) filterExpandSelectBehaviour));

    }

    /**
     * Each delivered filtered comparison sets this client property on the main panel, so code that
     * inspects the panel can tell that a comparison has been shown.
     */
    private void addComparisonCompletedUIPropertyListener() {
        fFilteredComparisonNotifier.addListener(PureDeferredChangeListener.from(new Runnable() {
            @Override
            public void run() {
                fMainPanel.putClientProperty("ComparisonFinished", Boolean.TRUE);
            }
        }));
    }

    /**
     * Delegates to a provider that is replaced on each new filtered comparison. Replacing it drops
     * the per-comparison transformer cache held inside, so entries for earlier comparisons do not
     * accumulate.
     */
    private class UpdatingTextAndIconProvider implements TextAndIconProvider<DiffLocation<?, ?>> {
        private final DeferredChangeNotifier<MergeDiffComparison<S, T>> fFilteredComparisonNotifier;
        private final UIServiceSet fUiServiceSet;
        private TextAndIconProvider<DiffLocation<?, ?>> fTextAndIconProvider;

        public UpdatingTextAndIconProvider(DeferredChangeNotifier<MergeDiffComparison<S, T>> filteredComparisonNotifier, UIServiceSet uiServiceSet) {
            fFilteredComparisonNotifier = filteredComparisonNotifier;
            fUiServiceSet = uiServiceSet;
            Runnable updater = new Runnable() {
                @Override
                public void run() {
                    fTextAndIconProvider = new MergeComparisonTextAndIconProvider(fUiServiceSet);
                }
            };

            // Run once here so that the delegate is set before the first comparison notification
            // arrives.
            updater.run();
            fFilteredComparisonNotifier.addListener(PureDeferredChangeListener.from(updater));
        }

        @Override
        public HighlightedTextAndIcon getTextAndIcon(DiffLocation<?, ?> node, ComparisonSide side) {
            return fTextAndIconProvider.getTextAndIcon(node, side);
        }
    }

    /**
     * Caches one display transformer for each comparison, created when a node from that comparison
     * is first asked for.
     */
    private static class MergeComparisonTextAndIconProvider implements TextAndIconProvider<DiffLocation<?, ?>> {
        private final Map<MergeDiffComparison<?, ?>, Transformer<?, HighlightedTextAndIcon>> fTextAndIconMap = new HashMap<>();
        private final UIServiceSet fUIServiceSet;

        public MergeComparisonTextAndIconProvider(UIServiceSet uiServiceSet) {
            fUIServiceSet = uiServiceSet;
        }

        @Override
        public HighlightedTextAndIcon getTextAndIcon(DiffLocation<?, ?> node, ComparisonSide side) {
            return getTextAndIconInternal(node, side);
        }

        private <U, V extends Difference<U> & Mergeable<U>> HighlightedTextAndIcon getTextAndIconInternal(DiffLocation<U, V> node, ComparisonSide side) {
            // The lookup uses the comparison object as the HashMap key, so nested comparisons get
            // separate transformers.
            if (!fTextAndIconMap.containsKey(node.getComparison())) {
                fTextAndIconMap.put(node.getComparison(), createNodeDisplayTransformer(node.getComparison(), fUIServiceSet));
            }
            // The cast restores the snippet type U that the stored transformer was created with
            // for this comparison.
            return ((Transformer<U, HighlightedTextAndIcon>) fTextAndIconMap.get(node.getComparison())).transform(node.getDifference().getSnippet(side));

        }

        private <U, V extends Difference<U> & Mergeable<U>> Transformer<U, HighlightedTextAndIcon> createNodeDisplayTransformer(MergeDiffComparison<U, V> comparison, UIServiceSet uiServiceSet) {
            // The tree plugin's text and icon for a snippet has newlines removed and is then
            // truncated. The result is wrapped for find highlighting against this comparison. The
            // plugin is looked up again for every snippet.
            return new FindHighlightingTextAndIcon.SnippetTransfomer<>(snippet -> {
                        TreeUIPlugin plugin = comparison.getType().getPlugin(TreeUIPlugin.class);
                        return new StringTruncatingTextAndIcon(new NewLineRemovingTextAndIcon(plugin.getTextAndIcon(snippet)));
                    }

                    , uiServiceSet.getFindAppSet(), comparison);
        }
    }


    /**
     * Keeps selection in step with the current location: if the path has no tree location the
     * selection is cleared, otherwise that location is selected through the expanding selectable.
     */
    private class CurrentDifferenceSelectionListener implements ChangeNotifier.ChangeListener {
        @Override
        public void changed() {
            DiffLocation<?, ?> currentLocation = LocationUtils.getLastTreeLocation(fCurrentLocationNotifier);
            if (currentLocation == null) {
                fSelectable.clearSelection();
            } else {
                fSelectable.select(currentLocation);
            }
        }
    }

    /**
     * Expanding or collapsing shifts table row indices, so any change refreshes the rows and
     * positions of the embedded sub-comparison UIs.
     */
    private static class ExpansionSubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>> extends SubUITreeTableUpdate<S, T> implements Expandable<DiffLocation<?, ?>> {

        private ExpansionSubUITreeTableUpdate(TargetTreeTable<S, T> targetTreeTable,
                                              Runnable updateSubComponentPositions,
                                              SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> visibleSubComparisons) {
            super(targetTreeTable, updateSubComponentPositions, visibleSubComparisons);
        }

        @Override
        public void expand(DiffLocation<?, ?> value) {
            updateTableRowsAndSubUIs();
        }

        @Override
        public void collapse(DiffLocation<?, ?> value) {
            updateTableRowsAndSubUIs();
        }
    }

    /**
     * Runs the same refresh whenever the map of visible sub-comparisons changes.
     */
    private static class VisibleSubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>> extends SubUITreeTableUpdate<S, T> implements ChangeNotifier.ChangeListener {

        private VisibleSubUITreeTableUpdate(TargetTreeTable<S, T> targetTreeTable,
                                            Runnable updateSubComponentPositions,
                                            SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> visibleSubComparisons) {
            super(targetTreeTable, updateSubComponentPositions, visibleSubComparisons);
        }

        @Override
        public void changed() {
            updateTableRowsAndSubUIs();
        }
    }

    /**
     * Remembers which table rows held a sub-comparison UI, so rows that lose one can be refreshed
     * and resized as well as the rows that gain one.
     */
    private static class SubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>> {
        private final TargetTreeTable<S, T> fTargetTreeTable;
        private final Runnable fUpdateSubComparisonPositions;
        private final SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> fVisibleSubComparisons;
        private Collection<Integer> fPreviousSubUIRows = Collections.emptyList();

        private SubUITreeTableUpdate(TargetTreeTable<S, T> targetTreeTable, Runnable updateSubComponentPositions, SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> visibleSubComparisons) {
            fTargetTreeTable = targetTreeTable;
            fUpdateSubComparisonPositions = updateSubComponentPositions;
            fVisibleSubComparisons = visibleSubComparisons;
        }

        /**
         * Order matters: the old rows are updated and components repositioned before the new rows
         * are computed, so row indices are read from the layout after the old rows have been
         * refreshed. For example, if a sub-UI moves from row 3 to row 7, row 3 is refreshed, then
         * row 7, and positions are recomputed after each.
         */
        protected void updateTableRowsAndSubUIs() {
            //refresh the rows that had sub-UIs before and the rows that have them now,
            //repositioning the components after each update
            if (fPreviousSubUIRows != null) {
                updateRows(fPreviousSubUIRows);
            }
            fUpdateSubComparisonPositions.run();
            Collection<Integer> currentSubUIRows = getRows(fVisibleSubComparisons.get().keySet());
            updateRows(currentSubUIRows);
            fPreviousSubUIRows = currentSubUIRows;
            fUpdateSubComparisonPositions.run();
        }

        private void updateRows(Collection<Integer> rows) {
            TargetTreeTableModel model = TargetTreeTable.getModel(fTargetTreeTable);
            for (Integer row : rows) {
                // getRows can yield a negative index for a location with no row, and rows can fall
                // past the end after the model changes, so both are skipped.
                if (row >= 0 && row < model.getRowCount()) {
                    model.fireTableRowsUpdated(row, row);
                }
            }
        }

        /**
         * Indices are collected as they are, including negative ones for locations not currently
         * shown; updateRows filters them.
         */
        private Collection<Integer> getRows(Collection<DiffLocation<?, ?>> diffLocations) {
            TargetTreeTableModel model = TargetTreeTable.getModel(fTargetTreeTable);

            Collection<Integer> rows = new ArrayList<>(diffLocations.size());
            for (DiffLocation<?, ?> diffLocation : diffLocations) {
                int row = model.getRowIndex(model.getRowForLocation(diffLocation));
                rows.add(row);
            }
            return rows;
        }

    }

    /**
     * Each new base comparison moves the metrics adapter: it is detached from the previous
     * comparison before it is attached to the new one.
     */
    private void listenToBaseComparisonMerges() {
        DeferredChangeListener<MergeDiffComparison<S, T>, MergeDiffComparison<S, T>> listener = PureDeferredChangeListener.from(new Closure<MergeDiffComparison<S, T>>() {
            @Override
            public void execute(MergeDiffComparison<S, T> comp) {
                fAttachableMetricsAdapter.detach();
                fAttachableMetricsAdapter.attach(comp);
            }
        });
        fBaseComparisonNotifier.addListener(listener);
        // Applies the current base comparison now, so the adapter is attached before any change
        // notification arrives.
        listener.updateDeferred(fBaseComparisonNotifier.get());
    }

    /**
     * Both the side-by-side panel and the target component are built once and reused. Mode
     * switches only rebuild the main panel's layout on the event thread.
     */
    private void buildUI() {
        final JComponent baseMineTheirsPanel = createBaseMineTheirsPanel();
        final JComponent targetTreeComponent = createTargetTreeComponent();

        final JComponent topPanel = addAllDiffsFilteredMessagePanel(baseMineTheirsPanel);

        fMergeModeNotifier.addListener(new MergeModeNotifier.Listener() {
            @Override
            public void startMerge() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fMainPanel.removeAll();
                        layoutMergeUI(topPanel, targetTreeComponent);
                    }
                });
            }

            @Override
            public void completeMerge(boolean requiresLogging) {
            }

            @Override
            public void mergeCompleted() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fMainPanel.removeAll();
                        layoutDiffUI(topPanel);
                    }
                });
            }
        });

        // The first layout follows the mode in effect at construction; later modes come from the
        // listener above.
        if (fMergeModeNotifier.isMergeMode()) {
            layoutMergeUI(topPanel, targetTreeComponent);
        } else {
            layoutDiffUI(topPanel);
        }
        // Called after every side panel exists, so the scroll-bar hiding listeners registered
        // while building them are already in place.
        fLinkScrollBarsSetting.setLinkScrollBars(true);
    }

    /**
     * In diff mode the side-by-side panel fills the main panel alone and the target component is
     * not shown.
     */
    private void layoutDiffUI(JComponent topComponent) {
        GroupLayout layout = new GroupLayout(fMainPanel);
        fMainPanel.setLayout(layout);

        layout.setHorizontalGroup(layout.createParallelGroup().addComponent(topComponent));
        layout.setVerticalGroup(layout.createSequentialGroup().addComponent(topComponent));
    }

    /**
     * Resize weight 0.5 gives each half an equal share of extra space, and the divider is one
     * pixel scaled for screen resolution.
     */
    private void layoutMergeUI(JComponent topComponent, JComponent bottomComponent) {
        JSplitPane mainSplitPane = new MJSplitPane(JSplitPane.VERTICAL_SPLIT, topComponent, bottomComponent);
        mainSplitPane.setDividerLocation(.5);
        mainSplitPane.setResizeWeight(.5);
        mainSplitPane.setBorder(null);
        mainSplitPane.setContinuousLayout(true);
        mainSplitPane.setName(MAIN_SPLIT_PANE_NAME);
        mainSplitPane.setDividerSize(ResolutionUtils.scaleSize(1));

        GroupLayout layout = new GroupLayout(fMainPanel);
        fMainPanel.setLayout(layout);

        layout.setHorizontalGroup(layout.createParallelGroup().addComponent(mainSplitPane));
        layout.setVerticalGroup(layout.createSequentialGroup().addComponent(mainSplitPane));
    }

    /**
     * The table header sits in its own viewport above a colour bar and the scrolling table. When
     * the customization asks for a summary table, a column holding a filler, a second colour bar
     * and the summary panel is added to the right.
     */
    private JComponent createTargetTreeComponent() {
        final JPanel treesAndSummaryPanel = new MJPanel();
        treesAndSummaryPanel.setBorder(BorderFactory.createEmptyBorder());
        treesAndSummaryPanel.setBackground(GUIUtil.UI_BACKGROUND);

        final MJScrollPane scrollPane = new MJScrollPane();
        final JViewport headerViewPort = new JViewport();

        HidingScrollBar vertScrollBar = new HidingScrollBar();
        scrollPane.setVerticalScrollBar(vertScrollBar);
        scrollPane.getViewport().setName("TargetTreeViewPort");

        TargetTreeTable<S, T> table = addTargetTreeTable(scrollPane);

        final JTableHeader tableHeader = table.getTableHeader();

        headerViewPort.setView(tableHeader);

        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        //keep the table header scrolled horizontally with the table
        scrollPane.getViewport().addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Point pos = scrollPane.getViewport().getViewPosition();
                headerViewPort.setViewPosition(new Point(pos.x, 0));
            }
        });

        tableHeader.setBackground(GUIUtil.UI_BACKGROUND);

        final ComparisonSide targetSide = fMergeUISideCustomization.getTargetSide();
        // The target scroll bars register with the same synchronizers as the source sides, so the
        // target table scrolls with the trees when scrolling is linked.
        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        verticalScrollBar.setName(GUIUtil.getComponentIDForSide(targetSide));

        fVertScrollSynchronizer.addScrollBar(verticalScrollBar, targetSide);
        fHorizScrollSynchronizer.addScrollBar(scrollPane.getHorizontalScrollBar(), targetSide);

        final ColorBar colorBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(targetSide));
        final ColorBar scrollableColorBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(targetSide));

        GroupLayout layout = new GroupLayout(treesAndSummaryPanel);
        treesAndSummaryPanel.setLayout(layout);

        GroupLayout.SequentialGroup horzTreeGroup = layout.createSequentialGroup();
        GroupLayout.ParallelGroup vertTreeGroup = layout.createParallelGroup();

        horzTreeGroup.addGroup(layout.createParallelGroup()
                .addComponent(headerViewPort)
                .addComponent(colorBar)
                .addComponent(scrollPane)
        );
        vertTreeGroup.addGroup(layout.createSequentialGroup()
                        .addComponent(headerViewPort, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(colorBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                        .addComponent(scrollPane)
        );

        // The summary column's alignment group is not resizable and the summary panel's maximum
        // size is its preferred size, so the column does not stretch; the table column takes the
        // extra width.
        if (fMergeUISideCustomization.showSummaryTable()) {
            final JComponent summaryComponent = createSummaryPanel();

            JComponent filler = new MJPanel();
            filler.setBackground(GUIUtil.UI_BACKGROUND);

            horzTreeGroup
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(filler)
                            .addComponent(scrollableColorBar)
                            .addComponent(summaryComponent, 0, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    );
            vertTreeGroup
                    .addGroup(layout.createSequentialGroup()
                            .addComponent(filler, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(scrollableColorBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                            .addComponent(summaryComponent, 0, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));

            // Linking the filler's height to the header viewport makes the summary colour bar line
            // up with the table colour bar.
            layout.linkSize(SwingConstants.VERTICAL, new Component[]{headerViewPort, filler});
        }

        layout.setHorizontalGroup(horzTreeGroup);
        layout.setVerticalGroup(vertTreeGroup);

        // Registers the whole target panel as a side root, so focus anywhere in it makes the
        // target side the focused side.
        fSideFocusTracker.addComponentSideRoot(fMergeUISideCustomization.getTargetSide(), treesAndSummaryPanel);
        return treesAndSummaryPanel;
    }


    /**
     * Builds the target tree-table, its positioning layer for embedded sub-UIs and its title
     * panel. It also wires model replacement, merge refresh and the selection, expansion and
     * scroll aggregates.
     */
    private TargetTreeTable<S, T> addTargetTreeTable(MJScrollPane scrollPane) {

        SettableAlwaysNotify<ComparisonSource> sourceNotifierAdapter = new SettableAlwaysNotify<ComparisonSource>(null);

        fSourceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            public void changed() {
                // The sources are read on the notifying thread before the hop, so the value set on
                // the event thread is the one current when the change was reported.
                final ComparisonCollection<? extends ComparisonSource> sources = fSourceNotifier.get();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        sourceNotifierAdapter.set(sources.get(fMergeUISideCustomization.getTargetSide()));
                    }
                });
            }
        });


        TitlePanel targetTitlePanel = new TargetTitlePanel(fSideHeadings.get(fMergeUISideCustomization.getTargetSide()),
                GUIUtil.getComponentIDForSide(fMergeUISideCustomization.getTargetSide()),
                fHeaderMaximizable, sourceNotifierAdapter);
        fDisposables.add(targetTitlePanel);

        // The initial model comes from the comparison available now. The listener further down
        // replaces it for each later filtered comparison.
        TargetTreeTableModel model = new TargetTreeTableModel(fFilteredComparisonNotifier.get(), fMergeUISideCustomization, fNodeTextAndIconProvider);
        fDisposables.add(model);
        final TargetTreeTable<S, T> targetTreeTable = new TargetTreeTable<>(model, fUIServiceSet,
                fColorHandlersLocationAdapter.getHandlers(fMergeUISideCustomization.getTargetSide()),
                new Transformer<DiffLocation<?, ?>, Integer>() {
                    @Override
                    public Integer transform(DiffLocation<?, ?> node) {
                        SubComparisonUI subComp = fVisibleSubComparisons.get().get(node);
                        if (subComp == null) {
                            return 0;
                        } else {
                            JComponent targetComponent = subComp.getComponentForSide(fMergeUISideCustomization.getTargetSide());
                            if (targetComponent == null) {
                                return 0;
                            } else {
                                return targetComponent.getPreferredSize().height;
                            }
                        }
                    }
                },
                fExpandableComponents,
                fCurrentLocationNotifier,
                fMergeUISideCustomization,
                targetTitlePanel,
                fNodeTextAndIconProvider
        );
        targetTreeTable.setColumnWidths();

        // Maps each embedded component to its point in the table. Setting it notifies the
        // positioning pane to move the components.
        final SettableChangeNotifier<Map<JComponent, Point>> componentPositionsTargetTreeTable = new SettableAlwaysNotify<Map<JComponent, Point>>(Collections.<JComponent, Point>emptyMap());
        final ComponentPositioningLayeredPane targetTablePositioningPane
                = new ComponentPositioningLayeredPane(targetTreeTable, targetTreeTable, componentPositionsTargetTreeTable);

        // Rebuilds the whole position map from the visible sub-comparisons. Locations without a
        // row (index below zero) or without a target component are left out, so their components
        // are not positioned.
        final Runnable positionSubComponents = new Runnable() {
            public void run() {
                TargetTreeTableModel model = TargetTreeTable.getModel(targetTreeTable);
                Map<JComponent, Point> componentLocations = new HashMap<>(fVisibleSubComparisons.get().size());
                for (DiffLocation<?, ?> diffLocation : fVisibleSubComparisons.get().keySet()) {
                    int index = model.getRowIndex(model.getRowForLocation(diffLocation));
                    SubComparisonUI subComparisonUI = fVisibleSubComparisons.get().get(diffLocation);
                    JComponent subComparisonComponent = subComparisonUI.getComponentForSide(fMergeUISideCustomization.getTargetSide());
                    if (subComparisonComponent == null || index < 0) {
                        continue;
                    }
                    componentLocations.put(subComparisonComponent,
                            TableUtils.getPositionForRow(index, targetTreeTable));
                }
                componentPositionsTargetTreeTable.set(componentLocations);
            }
        };


        //Do an update now (this will set the row height of existing rows with components)
        //and then when the components are added, update again (this will update the table
        //with new components).
        fVisibleSubComparisons.addListener(new VisibleSubUITreeTableUpdate<>(targetTreeTable, positionSubComponents, fVisibleSubComparisons));

        // Only merged does any work, and the refresh it queues also repositions the embedded
        // components.
        final MergeDiffListener<T> onMerged = new MergeDiffListener<T>() {
            public void mergeStarted() {
                // Nothing.
            }

            public void merged(Collection<T> merged) {

                // The refresh runs on the event thread. The selection is restored by location, at
                // the row where the current location sits after the refresh. The components are
                // then repositioned for the refreshed rows.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        DiffLocation<?, ?> selected = LocationUtils.getLastTreeLocation(fCurrentLocationNotifier);
                        TargetTreeTableModel targetTreeTableModel = TargetTreeTable.getModel(targetTreeTable);
                        targetTreeTableModel.refresh();
                        // If nothing was selected, or the location has no row after the refresh,
                        // the index is -1 and the selection is not set.
                        int selectedRow = selected == null ? -1 : targetTreeTableModel.getRowIndex(targetTreeTableModel.getRowForLocation(selected));
                        if (selectedRow >= 0) {
                            targetTreeTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
                        }
                        positionSubComponents.run();
                    }
                });

            }

            public void mergeableStateChanged(Collection<T> mergeable) {
                // Nothing.
            }
        };

        // Each filtered comparison's merge controller gets the merge listener. A result that is
        // not ready comes back empty from getResultOrEmpty and is cast to a merge result.
        fFilteredComparisonNotifier.addListener(PureDeferredChangeListener.from(new Closure<MergeDiffComparison<S, T>>() {
            @Override
            public void execute(MergeDiffComparison<S, T> comparison) {
                DiffResult<S, T> diffResult = ComparisonUtils.getResultOrEmpty(comparison);
                MergeDiffResult<S, T> mergeResult = (MergeDiffResult<S, T>) diffResult;
                mergeResult.getMergeSet().getMergeController().addListener(onMerged);
            }
        }));

        // The table joins the aggregates so that selection, expansion and scrolling to the current
        // difference reach it as well as the trees.
        fSelectableComponents.addListener(new TableSelectableComponent<>(targetTreeTable));
        fExpandableComponents.addListener(new TargetTreeTableExpandable<>(targetTreeTable));
        fScrollableComponents.add(new TableScrollableComponent<>(targetTreeTable));


        // Update the sub-comparison rows and positions on expansion and collapse.
        fExpandableComponents.addListener(new ExpansionSubUITreeTableUpdate<>(targetTreeTable, positionSubComponents, fVisibleSubComparisons));

        // Allow only a single selected row on the target tree.
        targetTreeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The new model is added to the disposables before it is installed. The old one is removed
        // and disposed only after the table has switched, so the table never holds a disposed
        // model.
        fFilteredComparisonNotifier.addListener(PureDeferredChangeListener.from(new Closure<MergeDiffComparison<S, T>>() {
            @Override
            public void execute(MergeDiffComparison<S, T> comparison) {
                TargetTreeTableModel oldModel = TargetTreeTable.getModel(targetTreeTable);
                TargetTreeTableModel model = new TargetTreeTableModel(comparison, fMergeUISideCustomization, fNodeTextAndIconProvider);
                fDisposables.add(model);

                targetTreeTable.setModel(model);
                fDisposables.remove(oldModel);
                oldModel.dispose();
            }
        }));

        // The table sits inside the positioning pane, which is wrapped by the mouse-wheel layer
        // before becoming the viewport view.
        targetTreeTable.setBorder(BorderFactory.createEmptyBorder());
        // Add the table itself.
        scrollPane.setViewportView(new MouseWheelInterceptingLayer(targetTablePositioningPane).getComponent());
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        targetTablePositioningPane.setBorder(BorderFactory.createEmptyBorder());

        return targetTreeTable;
    }

    /**
     * Both decorators start on zero metrics, so the panel shows zeros until the first comparison
     * arrives. filteredMetrics then tracks the displayed comparison and allMetrics the base
     * comparison.
     */
    private JComponent createSummaryPanel() {
        final SwappableMetricsDecorator filteredMetrics = new SwappableMetricsDecorator(new ZeroMergeMetrics());
        final SwappableMetricsDecorator allMetrics = new SwappableMetricsDecorator(new ZeroMergeMetrics());

        final SummaryPanel summaryPanel = new SummaryPanel(allMetrics, filteredMetrics);

        final DeferredChangeListener<MergeDiffComparison<S, T>, Pair<MergeMetrics, MergeMetrics>> metricsUpdater
                = new DeferredChangeListener<MergeDiffComparison<S, T>, Pair<MergeMetrics, MergeMetrics>>() {

            // Takes snapshots over the source sides. The first of the pair is the filtered
            // comparison's figures and the second is the base comparison's; updateDeferred puts
            // them into filteredMetrics and allMetrics respectively.
            public Pair<MergeMetrics, MergeMetrics> calculateData(MergeDiffComparison<S, T> comparison) {
                // getResult blocks until the comparison's future completes.
                final MergeDiffResult<S, T> result = getResult(comparison);
                final MetricsSnapshot snapshot = new MetricsSnapshot(result.getMergeMetrics(),
                        fMergeUISideCustomization.getSourceSides());

                final MergeDiffResult<S, T> baseResult = getResult(fBaseComparisonNotifier.get());
                final MetricsSnapshot baseMetrics = new MetricsSnapshot(baseResult.getMergeMetrics(), fMergeUISideCustomization.getSourceSides());
                return new Pair<MergeMetrics, MergeMetrics>(snapshot, baseMetrics);
            }

            public void updateDeferred(Pair<MergeMetrics, MergeMetrics> metrics) {
                filteredMetrics.setDelegate(metrics.getFirst());
                allMetrics.setDelegate(metrics.getSecond());
                summaryPanel.showSummaryLabel();
                summaryPanel.metricsChanged();
            }
        };

        fFilteredComparisonNotifier.addListener(metricsUpdater);

        // A metrics change recomputes both snapshots on the calling thread, then applies them on
        // the event thread.
        fAttachableMetricsAdapter.addMetricsListener(new MetricsListener() {
            @Override
            public void metricsChanged() {
                final Pair<MergeMetrics, MergeMetrics> newMetrics = metricsUpdater.calculateData(fFilteredComparisonNotifier.get());
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        metricsUpdater.updateDeferred(newMetrics);
                    }
                });
            }
        });

        return summaryPanel.getComponent();
    }

    /**
     * One grid row with one column per source side, so every side gets equal width. Each side
     * panel is registered as that side's focus root.
     */
    private JComponent createBaseMineTheirsPanel() {
        JPanel ret = new JPanel();
        ret.setLayout(new GridLayout(1, getDiffSrcSides().size()));
        for (ComparisonSide side : getDiffSrcSides()) {
            JComponent panel = createPanelForSide(side);
            fSideFocusTracker.addComponentSideRoot(side, panel);
            ret.add(panel);
        }
        return ret;
    }

    /**
     * Stacks title, colour bar, file information panel and tree for one side, with a vertical
     * separator on the right that is hidden for the last side.
     */
    private JComponent createPanelForSide(final ComparisonSide side) {

        JPanel sidePanel = new JPanel();
        sidePanel.setBorder(null);


        // Same pattern as the target table: source changes are captured on the notifying thread
        // and set on the event thread for this side only.
        final SettableAlwaysNotify<ComparisonSource> sourceNotifierAdapter = new SettableAlwaysNotify<ComparisonSource>(null);

        fSourceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            public void changed() {
                final ComparisonCollection<? extends ComparisonSource> sources = fSourceNotifier.get();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        sourceNotifierAdapter.set(sources.get(side));
                    }
                });
            }
        });

        TitlePanel titlePanel = new SourceTitlePanel(
                fSideHeadings.get(side),
                GUIUtil.getComponentIDForSide(side),
                new Factory<FileInformation>() {
                    @Override
                    public FileInformation create() {
                        return fFileInformation.get(side);
                    }
                }, fHeaderMaximizable, sourceNotifierAdapter);
        fDisposables.add(titlePanel);

        JComponent treeAndTablePane = createTreeAndTablePane(side);

        ComponentBuilder infoPanel = new MaximizableInfoPanel(
                new Factory<Map<String, String>>() {
                    @Override
                    public Map<String, String> create() {
                        return fFileInformation.get(side).getProperties();
                    }
                }, GUIUtil.getComponentIDForSide(side), fHeaderMaximizable, sourceNotifierAdapter);

        final ColorBar colorBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(side));

        final JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setForeground(ThreeWayGUIUtil.BORDER_COLOR_1);

        GroupLayout layout = new GroupLayout(sidePanel);
        sidePanel.setLayout(layout);

        // Every stacked component stretches from zero up to any width, while the separator stays
        // at the fixed separator width.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addGroup(
                                layout.createParallelGroup()
                                        .addComponent(titlePanel.getComponent(), 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                                        .addComponent(colorBar, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                                        .addComponent(infoPanel.getComponent(), 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                                        .addComponent(treeAndTablePane, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                        )
                        .addComponent(separator, ThreeWayGUIUtil.getSeparatorWidth(), ThreeWayGUIUtil.getSeparatorWidth(), ThreeWayGUIUtil.getSeparatorWidth())

        );
        // The colour bar is held at its fixed height and the info panel at its preferred height,
        // so the tree takes the remaining vertical space.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(
                                layout.createSequentialGroup()
                                        .addComponent(titlePanel.getComponent())
                                        .addComponent(colorBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                                        .addComponent(infoPanel.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(treeAndTablePane, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                        )
                        .addComponent(separator)
        );

        // The last side has no panel to its right, so it needs no separator.
        if (isRightMostSourceTree(side)) {
            separator.setVisible(false);
        }
        return sidePanel;
    }

    /**
     * Compares by equals against the last entry of the source side list.
     */
    private boolean isRightMostSourceTree(ComparisonSide side) {
        return side.equals(getDiffSrcSides().get(getDiffSrcSides().size() - 1));
    }

    /**
     * Each side gets its own tree model over the shared entry tree. ExtraRowHeightData supplies
     * extra row height wherever a sub-comparison UI is shown on this side.
     */
    private JComponent createTreeAndTablePane(final ComparisonSide side) {

        final SideDifferenceTreeModel diffTreeModel = createDiffTreeModel(side);


        final SettableChangeNotifier<Map<DiffLocation<?, ?>, Point>> componentPositionsTree = new SettableAlwaysNotify<Map<DiffLocation<?, ?>, Point>>(Collections.<DiffLocation<?, ?>, Point>emptyMap());
        final ExtraRowHeightData treeData = new ExtraRowHeightData(side, fVisibleSubComparisons);

        final JTree diffTree = fDiffTreeFactory.create(side, fColorHandlersLocationAdapter.getHandlers(side), treeData, diffTreeModel);
        // These client properties let code holding only the tree look up its side, the shared
        // expandable aggregate and the entry tree by key.
        diffTree.putClientProperty("comparisonSide", side);
        diffTree.putClientProperty("expandable", fExpandableComponents);
        diffTree.putClientProperty("diffLocationTree", fEntryTree);
        diffTree.setBorder(BorderFactory.createEmptyBorder());
        // The cast requires the factory to install a RowHidingTreeUI; any other UI would throw a
        // ClassCastException here.
        final RowHidingTreeUI treeUI = (RowHidingTreeUI) diffTree.getUI();

        // Rebuilds the positions of all visible sub-comparisons by location. A location without a
        // displayable path in this side's tree is left out of the map.
        final ChangeNotifier.ChangeListener treePositioningChangeListener = new ChangeNotifier.ChangeListener() {
            public void changed() {
                Map<DiffLocation<?, ?>, Point> componentLocations = new HashMap<>(fVisibleSubComparisons.get().size());
                for (final DiffLocation<?, ?> diffLocation : fVisibleSubComparisons.get().keySet()) {
                    Point location = getDisplayablePointForDiffLocation(diffLocation);
                    if (location == null) {
                        continue;
                    }
                    componentLocations.put(diffLocation, location);
                }
                componentPositionsTree.set(componentLocations);
            }

            private Point getDisplayablePointForDiffLocation(DiffLocation<?, ?> diffLocation) {
                TreePath path = diffTreeModel.getDisplayableTreePath(diffLocation);
                if (path == null) {
                    return null;
                }
                return getLocationForTreePath(path, diffTree, treeUI);
            }
        };
        fVisibleSubComparisons.addListener(treePositioningChangeListener);

        // Lets the row-height data react when visible sub-comparisons change, using this side's
        // model and all source sides.
        treeData.listenToVisibleSubComparisonChanges(diffTreeModel, fMergeUISideCustomization.getSourceSides());

        // The adapter turns the location-keyed positions into component-keyed positions for this
        // side, which the layered pane consumes.
        final ComponentPositioningLayeredPane treePositioningLayeredPane
                = new ComponentPositioningLayeredPane(diffTree, diffTree, new TreePositionMapAdapter(componentPositionsTree, side));

        final MouseWheelInterceptingLayer sourceWheelInterceptLayer = new MouseWheelInterceptingLayer(treePositioningLayeredPane);

        JScrollPane treeScrollPane = new MJScrollPane(sourceWheelInterceptLayer.getComponent());
        treeScrollPane.getViewport().setName(side.getID() + "TreeViewPort");

        fVisibleSubComparisons.addListener(treePositioningChangeListener);
        //Update the sub-comparison positions when tree nodes are expanded or collapsed
        diffTree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
                updateComponentPosition(treeExpansionEvent);
            }

            public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
                updateComponentPosition(treeExpansionEvent);
            }

            // Only nodes whose rows come after the expanded or collapsed row can move, so only
            // their positions are recomputed. For example, expanding row 4 moves a sub-UI at row 9
            // but leaves one at row 2 where it is.
            private void updateComponentPosition(TreeExpansionEvent treeExpansionEvent) {
                int row = diffTree.getRowForPath(treeExpansionEvent.getPath());
                Map<DiffLocation<?, ?>, Point> componentLocations = componentPositionsTree.get();
                for (DiffLocation<?, ?> location : componentPositionsTree.get().keySet()) {
                    TreePath path = diffTreeModel.getDisplayableTreePath(location);
                    if (path == null) {
                        continue;
                    }
                    if (diffTree.getRowForPath(path) > row) {
                        componentLocations.put(location, getLocationForTreePath(path, diffTree, treeUI));
                    }
                }
                componentPositionsTree.set(componentLocations);
            }
        });

        final JScrollBar verticalScrollBar = treeScrollPane.getVerticalScrollBar();
        // All sides except the rightmost hide their vertical scroll bar while scrolling is linked,
        // so one visible bar serves the linked trees.
        if (!isRightMostSourceTree(side)) {
            hideScrollBarWhenScrollingLinked(verticalScrollBar);
        }

        verticalScrollBar.setName(GUIUtil.getComponentIDForSide(side));

        fVertScrollSynchronizer.addScrollBar(verticalScrollBar, side);
        fHorizScrollSynchronizer.addScrollBar(treeScrollPane.getHorizontalScrollBar(), side);
        diffTree.setName(GUIUtil.getComponentIDForSide(side) + "Tree");

        treePositioningLayeredPane.setBorder(BorderFactory.createEmptyBorder());

        // Both components look paths up through the model's displayable path, so a location that
        // is not displayed in this side's tree is handled by the component rather than by a direct
        // path.
        fSelectableComponents.addListener(new TreeSelectableComponent(diffTreeModel::getDisplayableTreePath, diffTree));
        fScrollableComponents.add(new TreeScrollableComponent<>(diffTreeModel::getDisplayableTreePath, diffTree));

        // Expansion on this tree is driven through the shared aggregate, with all source sides
        // passed in.
        DiffTreeExpandable expandable = new DiffTreeExpandable(diffTree, diffTreeModel, getDiffSrcSides());

        fExpandableComponents.addListener(expandable);

        // Forces the positioning pane to lay out now, before it is shown inside the scroll pane.
        treePositioningLayeredPane.invalidate();
        treePositioningLayeredPane.validate();

        treeScrollPane.setBorder(BorderFactory.createEmptyBorder());

        return treeScrollPane;
    }

    /**
     * The message starts hidden. Each filtered result then shows it when the result has no
     * differences, detected by next() throwing NoSuchElementException on an empty iterator, and
     * hides it otherwise.
     */
    private JComponent addAllDiffsFilteredMessagePanel(JComponent panel) {
        final AllDiffsFilteredMessageLayer messageLayer = new AllDiffsFilteredMessageLayer(panel);
        messageLayer.hideMessage();
        fFilteredComparisonNotifier.addListener(addResultAdapter(new com.mathworks.comparisons.util.ChangeListener<DiffResult<S, T>>() {
            @Override
            public void changed(DiffResult<S, T> result) {
                try {
                    result.getDifferences().iterator().next();
                    messageLayer.hideMessage();

                } catch (NoSuchElementException e) {
                    messageLayer.showMessage();
                }


            }
        }));
        return messageLayer.getComponent();
    }

    /**
     * Gets the location for the selected node
     *
     * @param path the tree path for the selected node
     * @return the location of the bottom left corner of the selected node
     */
    private Point getLocationForTreePath(TreePath path, JTree tree, RowHidingTreeUI treeUI) {
        // The point is the bottom-left of the node: the path's x, and its top plus the renderer
        // height, which can exceed a row when text has newlines. For example, a node at y=40 with
        // a renderer 32 pixels tall gives (x, 72). A path that is not laid out or has no renderer
        // bounds gives (0, 0).
        Rectangle treePathBounds = tree.getPathBounds(path);
        if (treePathBounds == null) {
            return new Point(0, 0);
        }
        //need to take into account the height of the difference in case it's not the default height (i.e. difference contains newlines)
        java.awt.Rectangle componentBounds = treeUI.getRendererBoundsForPath(path);
        if (componentBounds != null) {
            return new Point(treePathBounds.x, treePathBounds.y + componentBounds.height);
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Publishes, for one side, the positions of that side's sub-comparison components, derived
     * from positions keyed by location.
     */
    private class TreePositionMapAdapter implements ChangeNotifier<Map<JComponent, Point>> {
        private Map<JComponent, Point> fComponentLocations = Collections.emptyMap();
        private final Collection<ChangeNotifier.ChangeListener> fListeners = new CopyOnWriteArrayList<>();

        private TreePositionMapAdapter(final ChangeNotifier<Map<DiffLocation<?, ?>, Point>> subComparisonPositions,
                                       final ComparisonSide comparisonSide) {
            subComparisonPositions.addListener(new ChangeNotifier.ChangeListener() {
                @Override
                public void changed() {
                    Map<JComponent, Point> newComponentLocations = new HashMap<>(subComparisonPositions.get().size());
                    for (Map.Entry<DiffLocation<?, ?>, Point> entry : subComparisonPositions.get().entrySet()) {
                        // Looks up the sub-comparison UI for each positioned location. A UI with
                        // no component for this side is skipped.
                        JComponent component = fVisibleSubComparisons.get().get(entry.getKey()).getComponentForSide(comparisonSide);
                        if (component != null) {
                            newComponentLocations.put(component, entry.getValue());
                        }
                    }
                    fComponentLocations = newComponentLocations;
                    notifyListeners();
                }
            });
        }

        /**
         * An unmodifiable view, so listeners cannot alter the map the adapter holds.
         */
        public Map<JComponent, Point> get() {
            return Collections.unmodifiableMap(fComponentLocations);
        }

        private void notifyListeners() {
            for (ChangeNotifier.ChangeListener listener : fListeners) {
                listener.changed();
            }
        }

        public void addListener(ChangeNotifier.ChangeListener listener) {
            fListeners.add(listener);
        }

        public void removeListener(ChangeNotifier.ChangeListener listener) {
            fListeners.remove(listener);
        }
    }

    /**
     * Each call builds a new model; both the tree and its expandable use the same instance.
     */
    private SideDifferenceTreeModel createDiffTreeModel(ComparisonSide side) {
        return new SideDifferenceTreeModel(fEntryTree, side, fMergeUISideCustomization.getSrcPaintAsDeletion());
    }

    private List<ComparisonSide> getDiffSrcSides() {
        return fMergeUISideCustomization.getSourceSides();
    }

    /**
     * While scrolling is linked, the bar's preferred size is saved and then set to zero so it
     * takes no space. Unlinking restores the saved size; if no size was ever saved, the null
     * restores Swing's computed default.
     */
    private void hideScrollBarWhenScrollingLinked(final JScrollBar jScrollBar) {
        LinkScrollBarsSetting.ChangeListener scrollBarVisiblityListener = new LinkScrollBarsSetting.ChangeListener() {
            private Dimension fPreferredSize;

            public void settingChanged() {
                if (fLinkScrollBarsSetting.getLinkScrollBars()) {
                    fPreferredSize = jScrollBar.getPreferredSize();
                    jScrollBar.setPreferredSize(new Dimension(0, 0));
                    jScrollBar.validate();
                    jScrollBar.invalidate();
                } else {
                    jScrollBar.setPreferredSize(fPreferredSize);
                    jScrollBar.validate();
                    jScrollBar.invalidate();
                }
            }
        };

        fLinkScrollBarsSetting.addListener(scrollBarVisiblityListener);
        //add a disposable which removes the listener
        fDisposables.add(new Disposable() {
            public void dispose() {
                fLinkScrollBarsSetting.removeListener(scrollBarVisiblityListener);
            }
        });

    }

    /**
     * Keeps expansion state across re-filtering by cross-comparison ID, since the new comparison
     * has new location objects. Nodes without a tree plugin all share the null key.
     */
    private class FilterExpandSelectBehaviour implements Runnable, Expandable<DiffLocation<?, ?>> {
        private final Map<Integer, Boolean> fExpandedStateCache = new HashMap<>();
        private AtomicReference<Integer> fSelectedItemId = null;

        public FilterExpandSelectBehaviour(AtomicReference<Integer> preFilterSelectionID) {
            fSelectedItemId = preFilterSelectionID;
        }

        @Override
        public void expand(DiffLocation<?, ?> node) {
            Integer id = getCrossComparisonID(node);
            fExpandedStateCache.put(id, true);
        }

        @Override
        public void collapse(DiffLocation<?, ?> node) {
            Integer id = getCrossComparisonID(node);
            fExpandedStateCache.put(id, false);
        }

        private <U, W extends Difference<U> & Mergeable<U>> Integer getCrossComparisonID(DiffLocation<U, W> node) {
            TreeUIPlugin plugin = node.getComparison().getType().getPlugin(TreeUIPlugin.class);
            return plugin == null ? null : plugin.getCrossComparisonID(node.getDifference());
        }

        @Override
        public void run() {
            // Walks every path in post order. A node with a recorded state gets that state; any
            // other node is expanded only when shouldBeExpanded says so.
            final AtomicReference<LocationPath> postFilteringCurrentLocation = new AtomicReference<>(null);
            fEntryTree.traversePathsPostOrder(new Closure<LocationPath>() {
                @Override
                public void execute(LocationPath path) {
                    DiffLocation<?, ?> lastEntry = path.getLastPathSegment();
                    Integer id = getCrossComparisonID(lastEntry);
                    Boolean expanded = fExpandedStateCache.get(id);
                    if (expanded != null) {
                        setExpanded(lastEntry, expanded);
                    } else if (shouldBeExpanded(lastEntry)) {
                        setExpanded(lastEntry, true);
                    }
                    // A path whose ID matches the pre-filter selection becomes the new current
                    // location. If several paths match, the last one visited wins.
                    if (id != null && id.equals(fSelectedItemId.get())) {
                        postFilteringCurrentLocation.set(path);
                    }

                }

                // A node stays collapsed only when it has changes and
                // isAndAllDescendantsAreHomogeneous returns true for it. Every other node without
                // a recorded state is expanded.
                private <U, V extends Difference<U> & Mergeable<U>> boolean shouldBeExpanded(DiffLocation<U, V> lastEntry) {
                    DiffResult<U, V> differenceResult = ComparisonUtils.getResultOrEmpty(lastEntry.getComparison());
                    HierarchicalDiffUtil util = fMergeUISideCustomization.getHierarchicalDiffUtilFactory().create(differenceResult.getDifferenceGraphModel());
                    return !(fMergeUISideCustomization.getChangesPredicateFactory().create(differenceResult.getDifferenceGraphModel()).hasChanges(lastEntry.getDifference())
                            && util.isAndAllDescendantsAreHomogeneous(lastEntry.getDifference()));
                }

                private void setExpanded(DiffLocation<?, ?> lastEntry, Boolean expanded) {
                    if (expanded) {
                        fExpandableComponents.expand(lastEntry);
                    } else {
                        fExpandableComponents.collapse(lastEntry);
                    }
                }
            });
            // When no path matched, the location stays empty, as the pre-filter listener left it.
            LocationPath selection = postFilteringCurrentLocation.get();
            if (selection != null) {
                fCurrentLocationNotifier.set(selection);
            }
        }
    }

    /**
     * The list is cleared after disposal, so a second call disposes nothing again.
     */
    public void dispose() {
        for (Disposable disposable : fDisposables) {
            disposable.dispose();
        }
        fDisposables.clear();
    }

    /**
     * Adapts a result listener to comparison notifications, passing an empty result when the
     * comparison has none yet.
     */
    private DeferredChangeListener<MergeDiffComparison<S, T>, ?> addResultAdapter(final com.mathworks.comparisons.util.ChangeListener<? super MergeDiffResult<S, T>> resultListener) {
        return PureDeferredChangeListener.from(new Closure<MergeDiffComparison<S, T>>() {

            @Override
            public void execute(MergeDiffComparison<S, T> comparison) {
                MergeDiffResult<S, T> result = ComparisonUtils.getResultOrEmpty(comparison);
                resultListener.changed(result);
            }
        });
    }

    /**
     * Waits for the comparison's result future. Interruption or a failed computation yields an
     * empty merge result, so the metrics snapshot is built from empty results.
     */
    private MergeDiffResult<S, T> getResult(MergeDiffComparison<S, T> comparison) {
        try {
            return comparison.getResult().get();
        } catch (InterruptedException | ExecutionException e) {
            return new EmptyMergeDiffResult<>();
        }
    }

    /**
     * The target title has no maximize button and passes no file information factory.
     */
    private static class TargetTitlePanel extends TitlePanel {
        private TargetTitlePanel(TextandIcon title, String guiName, Maximizable maximizable, SettableChangeNotifier<ComparisonSource> comparisonSourceNotifier) {
            super(title, guiName, maximizable, null, comparisonSourceNotifier);
        }

        @Override
        protected boolean showMaximizeButton() {
            return false;
        }
    }

    /**
     * Source titles pass their side's file information factory through to the title panel.
     */
    private static class SourceTitlePanel extends TitlePanel {


        private SourceTitlePanel(TextandIcon title, String guiName, Factory<FileInformation> fileInformation, Maximizable maximizable, SettableChangeNotifier<ComparisonSource> comparisonSourceNotifier) {
            super(title, guiName, maximizable, fileInformation, comparisonSourceNotifier);
        }

    }
}
