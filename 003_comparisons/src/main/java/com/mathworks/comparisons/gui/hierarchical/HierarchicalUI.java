/*
 * Builds the Swing view of a hierarchical comparison: one difference tree per source side placed
 * side by side, and in merge mode a target tree-table below them in a vertical split pane. A
 * shared current-difference notifier drives selection, scrolling and expansion across every view
 * through aggregating components, while two scroll bar synchronizers link the scroll bars of all
 * sides. Each change of the filtered comparison makes listeners rebuild tree and table models,
 * swap graph-model references, replay cached expansion state and restore the earlier selection
 * when it survives the filter. Base-comparison merge metrics reach the UI through an attachable
 * metrics listener. Objects placed in fDisposables are released by dispose.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.EmptyMergeDiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ChildFirstGraphModelTraversal;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.gui.components.Maximizable;
import com.mathworks.comparisons.gui.components.MaximizableInfoPanel;
import com.mathworks.comparisons.gui.components.MaximizeController;
import com.mathworks.comparisons.gui.components.TitlePanel;
import com.mathworks.comparisons.gui.filter.AllDiffsFilteredMessageLayer;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.expansion.AggregatingExpandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.CurrentDiffCheckingExpandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.DiffTreeExpandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.ListenableExpandable;
import com.mathworks.comparisons.gui.hierarchical.expansion.WrappingExpandable;
import com.mathworks.comparisons.gui.hierarchical.find.FindHighlightingTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUITypeCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.node.HighlightedTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.node.NewLineRemovingTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.nodecolor.ColorBar;
import com.mathworks.comparisons.gui.hierarchical.selection.AggregatingScrollableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.AggregatingSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.CurrentDifferenceScrollListener;
import com.mathworks.comparisons.gui.hierarchical.selection.DiffToDisplayablePath;
import com.mathworks.comparisons.gui.hierarchical.selection.TreeScrollableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.TreeSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonVisibilityManager;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceDataNotifierAdapter;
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
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.SetableUIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIDataChangeListener;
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
import com.mathworks.comparisons.util.SetableAlwaysNotify;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJSplitPane;
import com.mathworks.toolbox.shared.computils.types.Retriever;
import com.mathworks.toolbox.shared.computils.widgets.DisposableComponent;
import com.mathworks.util.Disposable;
import com.mathworks.util.Pair;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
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
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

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
 * S is the node type compared on each side and T a difference over S that can also be merged; the
 * class exposes one root component and releases what it registered through dispose.
 */
public class HierarchicalUI<S, T extends Difference<S> & Mergeable<S>> implements DisposableComponent {

    /**
     * Set as the component name of the merge-mode split pane so other code can find that pane by
     * name.
     */
    public static final String MAIN_SPLIT_PANE_NAME = "mainSplitPane";

    /**
     * Disabled whenever the current difference changes or an expand/collapse runs, then re-synced
     * on a later event-thread turn, so each side can move to its own row for the difference
     * without being dragged by the others.
     */
    private final ScrollBarSynchronizer fVertScrollSynchronizer;
    private final ScrollBarSynchronizer fHorizScrollSynchronizer;
    private final LinkScrollBarsSetting fLinkScrollBarsSetting;
    private final DiffTreeFactory<S, T> fDiffTreeFactory;
    private final Maximizable fHeaderMaximizable;
    /**
     * Copy-on-write so that models and listeners can be added or removed while dispose or another
     * caller iterates, for example when the target table swaps its model on a filter change.
     */
    private final Collection<Disposable> fDisposables = new CopyOnWriteArrayList<Disposable>();
    /**
     * Each side tree and the target table register here, so one select or clearSelection call
     * reaches every view.
     */
    private final AggregatingSelectableComponent<T> fSelectableComponents;
    /**
     * Wraps the aggregated expand/collapse so that every expansion runs with scroll syncing
     * paused; trees, the target table and the expansion cache all listen to it.
     */
    private final ListenableExpandable<T> fExpandableComponents;
    private final AggregatingScrollableComponent<T> fScrollableComponents;
    /**
     * Holds the difference selected across all views; null means no selection and clears every
     * view.
     */
    private final SetableChangeNotifier<T> fCurrentDifferenceNotifier;
    /**
     * Maps each side's root component to its side; the scroll bar synchronizers consult it.
     */
    private final SideFocusTracker fSideFocusTracker = new SideFocusTracker();
    private final UIServiceSet fUIServiceSet;
    /**
     * Comparison after the current filter has been applied; nearly every model and listener in
     * this class is rebuilt or updated when it fires.
     */
    private final SetableUIChangeNotifier<MergeDiffComparison<S, T>> fFilteredComparisonNotifier;
    /**
     * Unfiltered comparison, used for the all-differences metrics and as the source the metrics
     * adapter attaches to.
     */
    private final SetableUIChangeNotifier<MergeDiffComparison<S, T>> fBaseComparisonNotifier;
    private final ChangeNotifier<? extends ComparisonCollection<? extends ComparisonSource>> fSourceNotifier;
    private final MergeModeNotifier fMergeModeNotifier;
    private final JPanel fMainPanel = new JPanel();
    /**
     * Maps each difference whose sub comparison is shown to its UI; row heights, the target-table
     * overlay positions and the per-side tree overlay positions are all derived from it.
     */
    private final SetableChangeNotifier<Map<T, SubComparisonUI>> fVisibleSubComparisons
            = new SetableAlwaysNotify<Map<T, SubComparisonUI>>(Collections.<T, SubComparisonUI>emptyMap());

    private final MergeUISideCustomization<S, T> fMergeUISideCustomization;
    private final MergeUITypeCustomization<S, T> fMergeUITypeCustomization;
    private final Transformer<S, HighlightedTextAndIcon> fNodeDisplayTransformer;
    private final ComparisonCollection<FileInformation> fFileInformation;
    private final ComparisonCollection<TextandIcon> fSideHeadings;
    /**
     * Supplies per-side color and color-bar handlers; it is built over the filtered comparison and
     * the metrics adapter so colors can follow merges.
     */
    private final ColorHandlersStore<S, T, MergeDiffComparison<S, T>> fColorHandlersStore;

    /**
     * Re-attached to each new base comparison; metrics listeners added to it survive those swaps
     * and drive repaints and summary updates.
     */
    private final AttachableMetricsListener fAttachableMetricsAdapter;

    /**
     * Field order matters: the node transformer, expandable and synchronizers must exist before
     * the tree factory and buildUI use them, and all fields must be assigned before buildUI runs.
     */
    public HierarchicalUI(final LinkScrollBarsSetting linkScrollbarsSetting,
                          final SetableChangeNotifier<T> currentDifferenceNotifier, final UIServiceSet uiServiceSet,
                          final SetableUIChangeNotifier<MergeDiffComparison<S, T>> filteredComparisonNotifier,
                          final SetableUIChangeNotifier<MergeDiffComparison<S, T>> baseComparisonNotifier,
                          final MergeUISideCustomization<S, T> mergeUISideCustomization,
                          final MergeUITypeCustomization<S, T> mergeUITypeCustomization,
                          final ComparisonCollection<TextandIcon> sideHeadings,
                          final ChangeNotifier<? extends ComparisonCollection<? extends ComparisonSource>> sourceNotifier,
                          final MergeModeNotifier mergeModeNotifier) {
        fMergeUISideCustomization = mergeUISideCustomization;
        fMergeModeNotifier = mergeModeNotifier;
        fHeaderMaximizable = new MaximizeController();
        fMergeUITypeCustomization = mergeUITypeCustomization;

        // Find results change how nodes are highlighted, so the whole panel is repainted.
        uiServiceSet.getFindAppSet().getResultNotifier().addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                fMainPanel.repaint();
            }
        });

        // Created before the tree factory, which needs it to render node text.
        fNodeDisplayTransformer = createNodeDisplayTransformer(uiServiceSet);

        fFileInformation = fMergeUITypeCustomization.getFileInformation();
        fSideHeadings = sideHeadings;
        fSourceNotifier = sourceNotifier;
        fCurrentDifferenceNotifier = currentDifferenceNotifier;
        fUIServiceSet = uiServiceSet;
        fAttachableMetricsAdapter = new AttachableMetricsListener();
        // Registered first so that dispose detaches the metrics adapter from the base comparison.
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                fAttachableMetricsAdapter.detach();
            }
        });

        // The closure inside reads the scroll bar synchronizers only when an expansion runs, so it
        // is fine that they are assigned a few lines later, provided nothing expands during
        // construction.
        fExpandableComponents = createListenableExpandable(filteredComparisonNotifier);

        fLinkScrollBarsSetting = linkScrollbarsSetting;
        fVertScrollSynchronizer = new ScrollBarSynchronizer(fLinkScrollBarsSetting, fSideFocusTracker);
        fDisposables.add(fVertScrollSynchronizer);
        fHorizScrollSynchronizer = new ScrollBarSynchronizer(fLinkScrollBarsSetting, fSideFocusTracker);
        fDisposables.add(fHorizScrollSynchronizer);
        // Added ahead of the selection and scroll listeners so syncing is off while those move
        // each side to the new difference.
        fCurrentDifferenceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                fVertScrollSynchronizer.disable();
                fHorizScrollSynchronizer.disable();
            }
        });

        fSelectableComponents = new AggregatingSelectableComponent<T>();
        // Mirrors every change of the current difference into the selection of every registered
        // view.
        fCurrentDifferenceNotifier.addListener(new CurrentDifferenceSelectionListener());
        // Handlers are created per side for every side, source and target, listed by the side
        // customization; a missing comparison is answered by a color spec whose methods throw.
        fColorHandlersStore = new ColorHandlersStore<S, T, MergeDiffComparison<S, T>>(
                fMergeUISideCustomization.getColorHandlersFactory(),
                new SubUIInstanceDataNotifierAdapter<MergeDiffComparison<S, T>, RenderColorSpec>(filteredComparisonNotifier,
                        new NullComparisonUnsupportedColorCollection()),
                SideUtil.getAllSides(fMergeUISideCustomization), fAttachableMetricsAdapter);
        final SubComparisonVisibilityManager<S, T, MergeDiffComparison<S, T>> comparisonVisibilityManager
                = new SubComparisonVisibilityManager<S, T, MergeDiffComparison<S, T>>(filteredComparisonNotifier,
                fCurrentDifferenceNotifier, fVisibleSubComparisons, fColorHandlersStore,
                SideUtil.getAllSides(fMergeUISideCustomization), fUIServiceSet);
        fDisposables.add(comparisonVisibilityManager);

        fScrollableComponents = new AggregatingScrollableComponent<T>();
        // Scrolls the registered views to each new current difference; it also takes the link
        // setting and is disposed with the UI.
        CurrentDifferenceScrollListener<T> currentDifferenceScrollListener
                = new CurrentDifferenceScrollListener<T>(fLinkScrollBarsSetting, fScrollableComponents, fCurrentDifferenceNotifier);
        fCurrentDifferenceNotifier.addListener(currentDifferenceScrollListener);
        fDisposables.add(currentDifferenceScrollListener);

        fFilteredComparisonNotifier = filteredComparisonNotifier;
        fBaseComparisonNotifier = baseComparisonNotifier;
        // Carries the difference that was current when a filter change began across to the
        // listener that restores it once the new result is known.
        final AtomicReference<T> preFilterDifference = new AtomicReference<T>(null);
        // Registered before the restoring listener: it saves the current difference and clears the
        // selection so nothing points into the old graph while models are rebuilt.
        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                preFilterDifference.set(fCurrentDifferenceNotifier.get());
                fCurrentDifferenceNotifier.set(null);
            }
        });
        // Waits on each new filtered result and logs a failed or interrupted computation at
        // warning level.
        addExceptionLoggingFilteredComparisonListener();
        fDiffTreeFactory = new DiffTreeFactory<S, T>(getDiffSrcSides(), fMergeUISideCustomization.getSrcPaintAsDeletion(),
                fNodeDisplayTransformer, TableUtils.minRowHeight(), fCurrentDifferenceNotifier, fExpandableComponents);
        // The re-sync is posted with invokeLater so it runs after the scrolling triggered by this
        // same change has been handled on the event thread.
        fCurrentDifferenceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fVertScrollSynchronizer.reSync();
                        fHorizScrollSynchronizer.reSync();
                    }
                });
            }
        });
        // Builds every view; it relies on the notifiers, factory, synchronizers and aggregators
        // set above.
        buildUI();
        listenToBaseComparisonMerges();
        // These listener registrations come after buildUI, so the views they affect already exist
        // when they first fire.
        addMergeStateRepaintListeners();
        addTreeExpansionComparisonListener();
        addSelectionPreservingComparisonListener(preFilterDifference);
        addComparisonCompletedUIPropertyListener();
        new SubUIDataMergeEventManager<S, T, MergeDiffComparison<S, T>>(comparisonVisibilityManager, filteredComparisonNotifier);
    }

    /**
     * Builds the base expandable over the current filtered graph, keeps its graph model in step
     * with each filter change, and wraps it so every expand or collapse pauses scroll syncing.
     */
    private ListenableExpandable<T> createListenableExpandable(final SetableUIChangeNotifier<MergeDiffComparison<S, T>> filteredComparisonNotifier) {
        // Checks expansions against the current difference and the graph model; an empty result
        // stands in until a comparison result exists.
        final CurrentDiffCheckingExpandable<T> baseExpandable = new CurrentDiffCheckingExpandable<T>(fCurrentDifferenceNotifier,
                new AggregatingExpandable<T>(),
                ComparisonUtils.getResultOrEmpty(filteredComparisonNotifier.get()).getDifferenceGraphModel(),
                fMergeUISideCustomization.getSourceSides());
        filteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                baseExpandable.setGraphModel(ComparisonUtils.getResultOrEmpty(filteredComparisonNotifier.get()).getDifferenceGraphModel());
            }
        });
        // The finally block schedules the re-sync even if the wrapped expansion throws, so syncing
        // is never left off.
        return new WrappingExpandable<T>(baseExpandable, new Closure<Runnable>() {
            @Override
            public void execute(Runnable runnable) {
                fVertScrollSynchronizer.disable();
                fHorizScrollSynchronizer.disable();
                try {
                    runnable.run();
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

    /**
     * Node text comes from the type customization with newlines removed, then is wrapped so find
     * matches are highlighted as snippets.
     */
    private Transformer<S, HighlightedTextAndIcon> createNodeDisplayTransformer(final UIServiceSet uiServiceSet) {
        return new FindHighlightingTextAndIcon.SnippetTransfomer<S>(
                new Transformer<S, TextandIcon>() {
                    @Override
                    public TextandIcon transform(S s) {
                        return new NewLineRemovingTextAndIcon(fMergeUITypeCustomization.getNodeDisplayTransformer().transform(s));
                    }
                }, uiServiceSet.getFindAppSet(), new Retriever<DifferenceSet<S, T>>() {
            @Override
            public DifferenceSet<S, T> get() {
                return ComparisonUtils.getResultOrEmpty(fFilteredComparisonNotifier.get()).getDifferences();
            }
        });
    }

    /**
     * The same panel is returned throughout; only its content is swapped between the diff and
     * merge layouts.
     */
    public JComponent getComponent() {
        return fMainPanel;
    }

    /**
     * Calling get on the result future surfaces a failed computation as an ExecutionException,
     * which is then logged.
     */
    private void addExceptionLoggingFilteredComparisonListener() {
        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            public void changed() {
                try {
                    fFilteredComparisonNotifier.get().getResult().get();
                } catch (InterruptedException e) {
                    fUIServiceSet.getLogger().log(Level.WARNING, e);
                } catch (ExecutionException e) {
                    fUIServiceSet.getLogger().log(Level.WARNING, e);
                }
            }
        });
    }

    /**
     * One object both records user expand/collapse events and replays them after each filter
     * change.
     */
    private void addTreeExpansionComparisonListener() {
        FilteredTreeExpansionBehaviour behaviour = new FilteredTreeExpansionBehaviour();
        fExpandableComponents.addListener(behaviour);
        fFilteredComparisonNotifier.addListener(behaviour);
    }

    /**
     * Restores the difference saved before the filter change, but only if the new result still
     * contains it; otherwise the selection stays cleared.
     */
    private void addSelectionPreservingComparisonListener(final AtomicReference<T> preFilterDifference) {
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> diffResult) {
                if (diffResult.getDifferences().contains(preFilterDifference.get())) {
                    fCurrentDifferenceNotifier.set(preFilterDifference.get());
                }
            }
        });
    }

    /**
     * The value is always TRUE, so the property only signals that at least one filtered comparison
     * has been delivered to the UI.
     */
    private void addComparisonCompletedUIPropertyListener() {
        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                fMainPanel.putClientProperty("ComparisonFinished", Boolean.TRUE);
            }
        });
    }

    /**
     * Keeps the metrics adapter attached to whichever base comparison is current: it detaches from
     * the old one before attaching to the new.
     */
    private void listenToBaseComparisonMerges() {
        UIDataChangeListener<Object> metricsListener = new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                fAttachableMetricsAdapter.detach();
                fAttachableMetricsAdapter.attach(fBaseComparisonNotifier.get());
            }
        };
        fBaseComparisonNotifier.addListener(metricsListener);
        // Invoked directly once so the adapter attaches to the base comparison present at
        // construction, before any change notification.
        metricsListener.updateOnEDT(null);
    }

    /**
     * Both the source-trees panel and the target component are built once; merge-mode changes only
     * remove them from the main panel and lay them out again.
     */
    private void buildUI() {
        final JComponent mergeTreeComponent = createBaseMineTheirsPanel();
        final JComponent targetTreeComponent = createTargetTreeComponent();
        // The source trees are wrapped in a layer that shows a message when the filter leaves no
        // differences.
        final JComponent topPanel = addAllDiffsFilteredMessagePanel(mergeTreeComponent);
        MergeModeNotifier.Listener startEndMergeListener = new MergeModeNotifier.Listener() {
            @Override
            public void startMerge() {
                // Relayout is posted to the event thread, and removeAll runs first so the previous
                // layout's components and GroupLayout are dropped before the new one is set.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fMainPanel.removeAll();
                        layoutMergeUI(topPanel, targetTreeComponent);
                    }
                });
            }

            @Override
            public void completeMerge(boolean b) {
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
        };
        // The listener is registered before checking the current mode, so a mode change cannot
        // slip between the check and the registration.
        fMergeModeNotifier.addListener(startEndMergeListener);
        if (fMergeModeNotifier.isMergeMode()) {
            layoutMergeUI(topPanel, targetTreeComponent);
        } else {
            layoutDiffUI(topPanel);
        }
        // Set after every tree has registered its scroll-bar hiding listener, so those listeners
        // are already in place when the linked state is applied.
        fLinkScrollBarsSetting.setLinkScrollBars(true);
    }

    /**
     * Diff mode shows only the source trees, filling the panel in both directions.
     */
    private void layoutDiffUI(JComponent topPanel) {
        GroupLayout groupLayout = new GroupLayout(fMainPanel);
        fMainPanel.setLayout(groupLayout);
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup().addComponent(topPanel));
        groupLayout.setVerticalGroup(groupLayout.createSequentialGroup().addComponent(topPanel));
    }

    /**
     * Merge mode stacks the source trees above the target component in a vertical split.
     */
    private void layoutMergeUI(JComponent topPanel, JComponent bottomPanel) {
        MJSplitPane mainSplitPane = new MJSplitPane(JSplitPane.VERTICAL_SPLIT,
                topPanel, bottomPanel);
        mainSplitPane.setDividerLocation(0.5);
        // A resize weight of 0.5 gives each half an equal share of any extra height.
        mainSplitPane.setResizeWeight(0.5);

        mainSplitPane.setBorder(null);
        mainSplitPane.setContinuousLayout(true);
        mainSplitPane.setName(MAIN_SPLIT_PANE_NAME);
        // The divider is one pixel, scaled for screen resolution.
        mainSplitPane.setDividerSize(ResolutionUtils.scaleSize(1));

        GroupLayout groupLayout = new GroupLayout(fMainPanel);
        fMainPanel.setLayout(groupLayout);
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup().addComponent(mainSplitPane));
        groupLayout.setVerticalGroup(groupLayout.createSequentialGroup().addComponent(mainSplitPane));
    }

    /**
     * Lays out a column of column header, color bar and scrolling target table, plus an optional
     * summary column to its right whose header padding and color bar line up with the first
     * column.
     */
    private JComponent createTargetTreeComponent() {
        final JPanel baseTreeWithOptionalSummaryPanel = new MJPanel();
        baseTreeWithOptionalSummaryPanel.setBorder(BorderFactory.createEmptyBorder());
        baseTreeWithOptionalSummaryPanel.setBackground(GUIUtil.UI_BACKGROUND);

        final MJScrollPane scrollPane = new MJScrollPane();
        // The hiding scroll bar is paired with the always-shown policy below.
        scrollPane.setVerticalScrollBar(new HidingScrollBar());
        scrollPane.getViewport().setName("TargetTreeViewPort");
        final TargetTreeTable<S, T> targetTreeTable = addTargetTreeTable(scrollPane);
        final JTableHeader tableHeader = targetTreeTable.getTableHeader();
        // The header sits in its own viewport outside the scroll pane, so it is kept aligned by
        // hand through the change listener below.
        final JViewport viewPortForHeader = new JViewport();
        viewPortForHeader.setView(tableHeader);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        final javax.swing.event.ChangeListener columnHeaderListener = new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                final Point currentViewPosition = scrollPane.getViewport().getViewPosition();
                // Only x follows the table viewport; y stays 0 so the header scrolls sideways with
                // the table but never vertically.
                final Point headerViewPosition = new Point(currentViewPosition.x, 0);
                viewPortForHeader.setViewPosition(headerViewPosition);
            }
        };
        scrollPane.getViewport().addChangeListener(columnHeaderListener);


        tableHeader.setBackground(GUIUtil.UI_BACKGROUND);

        final ComparisonSide targetSide = fMergeUISideCustomization.getTargetSide();

        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        verticalScrollBar.setName(GUIUtil.getComponentIDForSide(targetSide));
        // Registering the target's scroll bars under the target side lets the target table scroll
        // together with the source trees.
        fVertScrollSynchronizer.addScrollBar(verticalScrollBar, targetSide);
        fHorizScrollSynchronizer.addScrollBar(scrollPane.getHorizontalScrollBar(), targetSide);

        final ColorBar targetSideColorBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(targetSide));
        // A second bar is needed because a Swing component can sit in only one place in a layout.
        final ColorBar optionalSummarySideColorBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(targetSide));

        GroupLayout groupLayout = new GroupLayout(baseTreeWithOptionalSummaryPanel);
        baseTreeWithOptionalSummaryPanel.setLayout(groupLayout);

        GroupLayout.SequentialGroup horizontalGroup = groupLayout.createSequentialGroup();
        horizontalGroup.addGroup(groupLayout.createParallelGroup()
                .addComponent(viewPortForHeader)
                .addComponent(targetSideColorBar)
                .addComponent(scrollPane));

        GroupLayout.ParallelGroup verticalGroup = groupLayout.createParallelGroup();
        verticalGroup.addGroup(groupLayout.createSequentialGroup()
                .addComponent(viewPortForHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(targetSideColorBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                .addComponent(scrollPane));

        // The summary column has a minimum width of 0 and is not resizable, so it keeps its
        // preferred width while the table column takes the rest.
        if (fMergeUISideCustomization.showSummaryTable()) {
            final JComponent summaryPanel = createSummaryPanel();
            final JComponent summaryHeaderPadding = new MJPanel();
            summaryHeaderPadding.setBackground(GUIUtil.UI_BACKGROUND);
            horizontalGroup.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(summaryHeaderPadding)
                    .addComponent(optionalSummarySideColorBar)
                    .addComponent(summaryPanel, 0, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
            verticalGroup.addGroup(groupLayout.createSequentialGroup()
                    .addComponent(summaryHeaderPadding, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(optionalSummarySideColorBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                    .addComponent(summaryPanel, 0, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));

            // Linking heights makes the padding exactly as tall as the table header, so both color
            // bars sit on the same line.
            groupLayout.linkSize(SwingConstants.VERTICAL, new Component[]{viewPortForHeader, summaryHeaderPadding});
        }

        groupLayout.setHorizontalGroup(horizontalGroup);
        groupLayout.setVerticalGroup(verticalGroup);

        // Lets the scroll synchronizers identify this panel as the target side when it has focus.
        fSideFocusTracker.addComponentSideRoot(fMergeUISideCustomization.getTargetSide(), baseTreeWithOptionalSummaryPanel);
        return baseTreeWithOptionalSummaryPanel;
    }

    /**
     * Builds the target tree-table and wires it to merges, filter changes, visible sub
     * comparisons, selection, expansion and scrolling; it also installs the table, wrapped in
     * overlay layers, as the viewport view of the given pane.
     */
    private TargetTreeTable<S, T> addTargetTreeTable(MJScrollPane scrollPane) {
        // Holds only the target side's source, which the title panel shows; it starts as null
        // until the first source notification.
        final SetableAlwaysNotify<ComparisonSource> sourceNotifierAdapter = new SetableAlwaysNotify<ComparisonSource>(null);
        fSourceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                // The collection is read on the notifying thread and the target entry is set on
                // the event thread.
                final ComparisonCollection<? extends ComparisonSource> sources = fSourceNotifier.get();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        sourceNotifierAdapter.set(sources.get(fMergeUISideCustomization.getTargetSide()));
                    }
                });
            }
        });
        final TargetTitlePanel optionalSummaryTitlePanel = new TargetTitlePanel(
                fSideHeadings.get(fMergeUISideCustomization.getTargetSide()),
                GUIUtil.getComponentIDForSide(fMergeUISideCustomization.getTargetSide()),
                fHeaderMaximizable,
                sourceNotifierAdapter);
        fDisposables.add(optionalSummaryTitlePanel);

        // Built from the comparison present now; the filter listener below replaces it on each
        // change.
        final TargetTreeTableModel<S, T> model = new TargetTreeTableModel<S, T>(fFilteredComparisonNotifier.get(),
                fMergeUISideCustomization);
        fDisposables.add(model);
        final ColorHandlers colorHandlers = fColorHandlersStore.getColorHandlers(fMergeUISideCustomization.getTargetSide());
        final TargetTreeTable<S, T> targetTreeTable
                = new TargetTreeTable<S, T>(model, fUIServiceSet, getResult(fFilteredComparisonNotifier.get()).getMergeSet().getMergeController(),
                colorHandlers.getColorHandler(),
                colorHandlers.getColorBarHandler(),
                new Transformer<T, Integer>() {
                    @Override
                    public Integer transform(T difference) {
                        final SubComparisonUI subUI = fVisibleSubComparisons.get().get(difference);
                        if (subUI == null) {
                            return 0;
                        } else {
                            final JComponent componentForSide = subUI.getComponentForSide(fMergeUISideCustomization.getTargetSide());
                            return componentForSide == null ? 0 : componentForSide.getPreferredSize().height;
                        }
                    }
                },
                fExpandableComponents,
                fCurrentDifferenceNotifier,
                fMergeUISideCustomization,
                optionalSummaryTitlePanel,
                fNodeDisplayTransformer);
        targetTreeTable.setColumnWidths();

        // Maps each overlaid sub-comparison component to its point in the table; the layered pane
        // positions those components from it.
        final SetableAlwaysNotify<Map<JComponent, Point>> componentPositions
                = new SetableAlwaysNotify<Map<JComponent, Point>>(Collections.<JComponent, Point>emptyMap());
        final ComponentPositioningLayeredPane componentPositioningPane
                = new ComponentPositioningLayeredPane(targetTreeTable, targetTreeTable, componentPositions);

        // Recomputes overlay points from current row indices, so it must run again after anything
        // that can move rows: refreshes, expansion or a change in visible sub comparisons.
        final Runnable updateSubComponentPositions = new Runnable() {
            @Override
            public void run() {
                final TargetTreeTableModel<S, T> targetTreeTableModel = TargetTreeTable.getModel(targetTreeTable);
                final Map<JComponent, Point> newPositions = new HashMap<JComponent, Point>(fVisibleSubComparisons.get().size());
                for (T difference : fVisibleSubComparisons.get().keySet()) {
                    // The row is looked up fresh each time because refreshes and filtering change
                    // which row a difference occupies.
                    final int row = targetTreeTableModel.getRowIndex(targetTreeTableModel.getRowForDifference(difference));
                    final SubComparisonUI ui = fVisibleSubComparisons.get().get(difference);
                    final JComponent componentForSide = ui.getComponentForSide(fMergeUISideCustomization.getTargetSide());
                    if (componentForSide != null && row >= 0) { // If this row is filtered have no components visible
                        newPositions.put(componentForSide, TableUtils.getPositionForRow(row, targetTreeTable));
                    }
                }
                componentPositions.set(newPositions);
            }
        };
        fVisibleSubComparisons.addListener(new VisibleSubUITreeTableUpdate<S, T>(targetTreeTable, updateSubComponentPositions,
                fVisibleSubComparisons));

        // Registration happens in calculateOffEDT so a merge listener is added to the merge
        // controller of each new filtered result; nothing is left to do on the event thread.
        fFilteredComparisonNotifier.addListener(new UIDataChangeListener<Object>() {

            @Override
            public Object calculateOffEDT() {
                getResult(fFilteredComparisonNotifier.get()).getMergeSet().getMergeController().addListener(new MergeDiffListener<T>() {
                    @Override
                    public void mergeStarted() {}

                    @Override
                    public void merged(Collection<T> collection) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // The selected row index is read before the refresh and reapplied
                                // after it, so the selection stays at the same position in the
                                // table.
                                int rowIndex = targetTreeTable.getSelectedRow();
                                TargetTreeTableModel targetTreeTableModel
                                        = TargetTreeTable.getModel(targetTreeTable);
                                targetTreeTableModel.refresh();
                                targetTreeTable.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                                // A refresh can change row heights, so overlay positions are
                                // recomputed last.
                                updateSubComponentPositions.run();
                            }
                        });
                    }

                    @Override
                    public void mergeableStateChanged(Collection<T> collection) {}
                });
                return null;
            }

            @Override
            public void updateOnEDT(Object o) {

            }
        });

        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            public void changed() {
                // Keeps the table's merge controller in step with the current filtered result.
                targetTreeTable.setMergeController(getResult(fFilteredComparisonNotifier.get()).getMergeSet().getMergeController());
            }
        });

        // These registrations put the table in the shared selection, expansion and scroll fan-out
        // used by the current difference.
        fSelectableComponents.add(new TableSelectableComponent<T>(targetTreeTable));
        fExpandableComponents.addListener(new TargetTreeTableExpandable<S, T>(targetTreeTable));
        fScrollableComponents.add(new TableScrollableComponent<T>(targetTreeTable));
        // Expanding or collapsing moves rows, so row heights and overlay positions are refreshed
        // on each event.
        fExpandableComponents.addListener(new ExpansionSubUITreeTableUpdate<S, T>(targetTreeTable, updateSubComponentPositions,
                fVisibleSubComparisons));

        // Single selection matches the single current difference.
        targetTreeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            public void changed() {
                // The new model is tracked for disposal before it is installed, and the old one is
                // removed and disposed only after the table has switched, so the table never holds
                // a disposed model.
                final TargetTreeTableModel<S, T> oldModel = TargetTreeTable.getModel(targetTreeTable);
                final TargetTreeTableModel<S, T> newModel = new TargetTreeTableModel<S, T>(fFilteredComparisonNotifier.get(),
                        fMergeUISideCustomization);
                fDisposables.add(newModel);
                targetTreeTable.setModel(newModel);
                fDisposables.remove(oldModel);
                oldModel.dispose();
            }
        });

        targetTreeTable.setBorder(BorderFactory.createEmptyBorder());
        // Viewport content is, from outside in: a wheel-intercepting layer, the overlay pane and
        // the table.
        scrollPane.setViewportView(new MouseWheelInterceptingLayer(componentPositioningPane).getComponent());

        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        componentPositioningPane.setBorder(BorderFactory.createEmptyBorder());

        return targetTreeTable;
    }

    /**
     * Two metrics views start at zero so the panel has something to show before results arrive;
     * later pairs are swapped in as delegates.
     */
    private JComponent createSummaryPanel() {

        final SwappableMetricsDecorator filteredMetricsDecorator = new SwappableMetricsDecorator(new ZeroMergeMetrics());
        final SwappableMetricsDecorator allDiffsMetricsDecorator = new SwappableMetricsDecorator(new ZeroMergeMetrics());
        final SummaryPanel summaryPanel = new SummaryPanel(allDiffsMetricsDecorator, filteredMetricsDecorator);

        final UIDataChangeListener<Pair<MergeMetrics, MergeMetrics>> mergeMetricsListener
                = new UIDataChangeListener<Pair<MergeMetrics, MergeMetrics>>() {

            @Override
            public Pair<MergeMetrics, MergeMetrics> calculateOffEDT() {
                final MergeDiffResult<S, T> filteredResult = getResult(fFilteredComparisonNotifier.get());
                final MetricsSnapshot currentMergeMetrics = new MetricsSnapshot(filteredResult.getMergeMetrics(), fMergeUISideCustomization.getSourceSides());
                final MergeDiffResult<S, T> baseComparisonResult = getResult(fBaseComparisonNotifier.get());
                final MetricsSnapshot allChangesMergeMetrics = new MetricsSnapshot(baseComparisonResult.getMergeMetrics(), fMergeUISideCustomization.getSourceSides());
                return new Pair<MergeMetrics, MergeMetrics>(currentMergeMetrics, allChangesMergeMetrics);
            }

            @Override
            public void updateOnEDT(Pair<MergeMetrics, MergeMetrics> pair) {
                final MergeMetrics currentMergeMetrics = pair.getFirst();
                // The first of the pair is the filtered snapshot and the second is the
                // all-differences snapshot, matching the order built in calculateOffEDT.
                filteredMetricsDecorator.setDelegate(currentMergeMetrics);
                allDiffsMetricsDecorator.setDelegate(pair.getSecond());
                summaryPanel.showSummaryLabel();
                summaryPanel.metricsChanged();
            }
        };
        fFilteredComparisonNotifier.addListener(mergeMetricsListener);
        // Base-comparison merges change metrics without a filter change; here the snapshot is
        // computed on the notifying thread and only applied on the event thread.
        fAttachableMetricsAdapter.addMetricsListener(new MetricsListener() {
            @Override
            public void metricsChanged() {
                final Pair<MergeMetrics, MergeMetrics> newMetrics = mergeMetricsListener.calculateOffEDT();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        mergeMetricsListener.updateOnEDT(newMetrics);
                    }
                });
            }
        });

        return summaryPanel.getComponent();
    }

    /**
     * GridLayout with one row and one column per source side gives each side tree the same width.
     */
    private JComponent createBaseMineTheirsPanel() {
        final JPanel baseMineTheirs = new JPanel();
        baseMineTheirs.setLayout(new GridLayout(1, getDiffSrcSides().size()));

        for (final ComparisonSide side : getDiffSrcSides()) {
            final JComponent panel = createPanelForSide(side);
            // Each side panel is registered as that side's root so the scroll synchronizers can
            // tell which side has focus.
            fSideFocusTracker.addComponentSideRoot(side, panel);
            baseMineTheirs.add(panel);
        }
        return baseMineTheirs;
    }

    /**
     * Stacks title, color bar, file-information panel and the tree pane for one side, with a
     * vertical separator on the right that is hidden for the right-most side.
     */
    private JComponent createPanelForSide(final ComparisonSide side) {
        final JComponent panelForSide = new JPanel();
        panelForSide.setBorder(null);
        // Holds just this side's source, extracted on the event thread from each source
        // notification.
        final SetableAlwaysNotify<ComparisonSource> sourceNotifierAdapter = new SetableAlwaysNotify<ComparisonSource>(null);
        fSourceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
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
        final SourceTitlePanel titlePanelForSide
                = new SourceTitlePanel(fSideHeadings.get(side), GUIUtil.getComponentIDForSide(side),
                new Factory<FileInformation>() {
                    @Override
                    public FileInformation create() {
                        return fFileInformation.get(side);
                    }
                }, fHeaderMaximizable, sourceNotifierAdapter);
        fDisposables.add(titlePanelForSide);
        final JComponent treeAndTablePane = createTreeAndTablePane(side);

        final ComponentBuilder maximizableInfoPanelForSide
                = new MaximizableInfoPanel(new Factory<Map<String, String>>() {
            @Override
            public Map<String, String> create() {
                return fFileInformation.get(side).getProperties();
            }
        }, GUIUtil.getComponentIDForSide(side), fHeaderMaximizable, sourceNotifierAdapter);
        final ColorBar richColorBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(side));
        final JSeparator verticalSeparator = new JSeparator(JSeparator.VERTICAL);
        verticalSeparator.setForeground(ThreeWayGUIUtil.BORDER_COLOR_1);
        final GroupLayout groupLayout = new GroupLayout(panelForSide);
        panelForSide.setLayout(groupLayout);
        // The stacked column stretches from 0 to any width while the separator keeps a fixed
        // width.
        groupLayout.setHorizontalGroup(groupLayout.createSequentialGroup()
                .addGroup(groupLayout.createParallelGroup()
                        .addComponent(titlePanelForSide.getComponent(), 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                        .addComponent(richColorBar, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                        .addComponent(maximizableInfoPanelForSide.getComponent(), 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE)
                        .addComponent(treeAndTablePane, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE))
                .addComponent(verticalSeparator, ThreeWayGUIUtil.getSeparatorWidth(), ThreeWayGUIUtil.getSeparatorWidth(), ThreeWayGUIUtil.getSeparatorWidth())
        );
        // Trailing alignment keeps the separator and the stacked column sharing a bottom edge.
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(groupLayout.createSequentialGroup()
                        .addComponent(titlePanelForSide.getComponent())
                        .addComponent(richColorBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                        .addComponent(maximizableInfoPanelForSide.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(treeAndTablePane, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE))
                .addComponent(verticalSeparator)
        );

        // The right-most side has nothing to its right to separate from.
        if (isRightMostSourceTree(side)) {
            verticalSeparator.setVisible(false);
        }
        return panelForSide;
    }

    /**
     * The right-most side is the last source side; with three source sides, the one at index 2.
     */
    private boolean isRightMostSourceTree(ComparisonSide side) {
        final ComparisonSide rightMostSide = getDiffSrcSides().get(getDiffSrcSides().size() - 1);
        return side.equals(rightMostSide);
    }

    /**
     * Builds the scrolling difference tree for one side, overlays sub-comparison components at
     * their tree positions, and keeps the tree model, graph-model references and overlay positions
     * in step with filter, expansion and sub-UI changes.
     */
    private JComponent createTreeAndTablePane(final ComparisonSide comparisonSide) {
        final SideDifferenceTreeModel treeModel = createDiffTreeModel(comparisonSide,
                getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel());

        final ColorHandlers colorHandlers = fColorHandlersStore.getColorHandlers(comparisonSide);
        final SetableAlwaysNotify<Map<T, Point>> subComparisonPositions = new SetableAlwaysNotify<Map<T, Point>>(
                Collections.<T, Point>emptyMap());

        // Row heights grow where a sub comparison is shown on this side, so the overlay has room
        // below the node.
        final ExtraRowHeightData rowExtraHeight = new ExtraRowHeightData<S, T>(comparisonSide, fVisibleSubComparisons,
                fMergeUISideCustomization.getSrcPaintAsDeletion());
        final JTree diffTree = fDiffTreeFactory.create(comparisonSide, colorHandlers.getColorHandler(), colorHandlers.getColorBarHandler(),
                rowExtraHeight, treeModel);
        // These client properties expose the side, the shared expandable and, below, the current
        // graph model and difference set on the tree itself for code that only has the tree.
        diffTree.putClientProperty("comparisonSide", comparisonSide);
        diffTree.putClientProperty("expandable", fExpandableComponents);
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> diffResult) {
                diffTree.putClientProperty("diffGraphModel", diffResult.getDifferenceGraphModel());
                diffTree.putClientProperty("differenceSet", diffResult.getDifferences());
            }
        });
        diffTree.setBorder(BorderFactory.createEmptyBorder());
        // The cast requires the tree factory to install a RowHidingTreeUI; its renderer bounds are
        // used to place overlays.
        final RowHidingTreeUI treeUI = (RowHidingTreeUI) diffTree.getUI();
        final ChangeNotifier.ChangeListener positionListener = new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                // Differences with no displayable path on this side are left out, so their
                // components are not placed.
                final Map<T, Point> newPositions = new HashMap<T, Point>(fVisibleSubComparisons.get().size());
                for (final T difference : fVisibleSubComparisons.get().keySet()) {
                    final Point displayableLocation = getDisplayableLocationForDifference(difference);
                    if (displayableLocation != null) {
                        newPositions.put(difference, displayableLocation);
                    }
                }
                subComparisonPositions.set(newPositions);
            }

            private Point getDisplayableLocationForDifference(T difference) {
                final TreePath displayableTreePath = DifferenceTreeModelUtils.getDisplayableTreePath(getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel(),
                        difference, comparisonSide, fMergeUISideCustomization.getSrcPaintAsDeletion());
                if (displayableTreePath == null) {
                    return null;
                }
                return getLocationForTreePath(displayableTreePath, diffTree, treeUI);
            }
        };
        fVisibleSubComparisons.addListener(positionListener);
        rowExtraHeight.listenToVisibleSubComparisonChanges(fMergeUISideCustomization.getSourceSides(),
                new Retriever<HierarchicalSideGraphModel<T>>() {
                    @Override
                    public HierarchicalSideGraphModel<T> get() {
                        return ComparisonUtils.getResultOrEmpty(fFilteredComparisonNotifier.get()).getDifferenceGraphModel();
                    }
                });

        // The adapter turns difference positions into component positions for this side, which is
        // what the layered pane consumes.
        final ComponentPositioningLayeredPane componentPositioningLayer
                = new ComponentPositioningLayeredPane(diffTree, diffTree,
                new TreePositionMapAdapter(subComparisonPositions, comparisonSide));
        final MouseWheelInterceptingLayer mouseWheelInterceptingLayer = new MouseWheelInterceptingLayer(
                componentPositioningLayer);
        final JScrollPane scrollPane = new MJScrollPane(mouseWheelInterceptingLayer.getComponent());
        scrollPane.getViewport().setName(comparisonSide.getID() + "TreeViewPort");
        fVisibleSubComparisons.addListener(positionListener);
        diffTree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent e) {
                updateComponentPosition(e);
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent e) {
                updateComponentPosition(e);
            }

            private void updateComponentPosition(TreeExpansionEvent e) {
                // Only rows after the expanded or collapsed row move; for example expanding row 3
                // shifts a difference at row 7 but not one at row 2.
                final int expandedRow = diffTree.getRowForPath(e.getPath());
                // The current map is updated in place and set again so listeners see the new
                // points.
                Map<T, Point> locations = subComparisonPositions.get();
                for (T difference : subComparisonPositions.get().keySet()) {
                    final TreePath displayableTreePath = DifferenceTreeModelUtils.getDisplayableTreePath(
                            getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel(), difference,
                            comparisonSide, fMergeUISideCustomization.getSrcPaintAsDeletion());
                    if (displayableTreePath == null) {
                        continue;
                    }
                    final int differenceRow = diffTree.getRowForPath(displayableTreePath);
                    if (differenceRow > expandedRow) { // dont need to update position if didnt effect it
                        locations.put(difference, getLocationForTreePath(displayableTreePath, diffTree, treeUI));
                    }
                }
                subComparisonPositions.set(locations);
            }
        });

        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        if (!isRightMostSourceTree(comparisonSide)) { // Only the right-most tree keeps its scroll bar while scrolling is linked
            hideScrollBarWhenScrollingLinked(verticalScrollBar);
        }

        verticalScrollBar.setName(GUIUtil.getComponentIDForSide(comparisonSide));
        // Both scroll bars register under this side so the synchronizers can link all sides.
        fVertScrollSynchronizer.addScrollBar(verticalScrollBar, comparisonSide);
        fHorizScrollSynchronizer.addScrollBar(scrollPane.getHorizontalScrollBar(), comparisonSide);

        // A fresh tree model is built from each new filtered graph and replaces the old one.
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> diffResult) {
                SideDifferenceTreeModel<S, T> sideDifferenceTreeModel = createDiffTreeModel(comparisonSide,
                        getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel());
                diffTree.setModel(sideDifferenceTreeModel);
            }
        });

        diffTree.setName(GUIUtil.getComponentIDForSide(comparisonSide) + "Tree");
        componentPositioningLayer.setBorder(BorderFactory.createEmptyBorder());

        // Captured once for construction; the listener below swaps in each later graph model.
        final HierarchicalSideGraphModel<T> differenceGraphModel
                = getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel();
        final DiffToDisplayablePath<S, T> diffToDisplayablePath
                = new DiffToDisplayablePath<S, T>(differenceGraphModel, comparisonSide, fMergeUISideCustomization.getSrcPaintAsDeletion());
        fSelectableComponents.add(new TreeSelectableComponent<T>(diffToDisplayablePath, diffTree));
        fScrollableComponents.add(new TreeScrollableComponent<T>(diffToDisplayablePath, diffTree));

        final DiffTreeExpandable<S, T> treeExpandableComponent
                = new DiffTreeExpandable<S, T>(differenceGraphModel, diffTree, getDiffSrcSides(),
                fMergeUISideCustomization.getSrcPaintAsDeletion());
        fExpandableComponents.addListener(treeExpandableComponent);

        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> diffResult) {
                diffToDisplayablePath.setDifferenceGraphModel(diffResult.getDifferenceGraphModel());
                treeExpandableComponent.setDifferenceGraphModel(diffResult.getDifferenceGraphModel());

            }
        });
        // Lays out the overlay layer once before the tree is first shown.
        componentPositioningLayer.invalidate();
        componentPositioningLayer.validate();
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        return scrollPane;
    }

    /**
     * Wraps the given panel in a message layer that starts hidden and is shown whenever a filtered
     * result has no differences.
     */
    private JComponent addAllDiffsFilteredMessagePanel(JComponent topPanel) {
        final AllDiffsFilteredMessageLayer messageLayer = new AllDiffsFilteredMessageLayer(topPanel);
        messageLayer.hideMessage();
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> diffResult) {
                try {
                    // Calling next on an empty set's iterator throws NoSuchElementException, which
                    // is how an empty result is detected.
                    diffResult.getDifferences().iterator().next();
                    messageLayer.hideMessage();
                } catch (NoSuchElementException e) {
                    messageLayer.showMessage();
                }
            }
        });
        return messageLayer.getComponent();
    }

    /**
     * Places a sub comparison directly below its node: with path bounds at x 20, y 40 and a
     * renderer height of 18, the point is (20, 58), inside the extra row height.
     */
    private Point getLocationForTreePath(TreePath displayableTreePath, JTree tree, RowHidingTreeUI treeUI) {
        final Rectangle pathBounds = tree.getPathBounds(displayableTreePath);
        // A null bound means the path is not visible, such as under a collapsed parent, so the
        // origin is returned.
        if (pathBounds == null) {
            return new Point(0, 0);
        }
        final Rectangle rendererBoundsForPath = treeUI.getRendererBoundsForPath(displayableTreePath);
        if (rendererBoundsForPath != null) {
            return new Point(pathBounds.x, pathBounds.y + rendererBoundsForPath.height);
        }
        return new Point(0, 0);
    }

    /**
     * Side models share the list of source sides and the paint-as-deletion rule so every side
     * builds its rows the same way.
     */
    private SideDifferenceTreeModel<S, T> createDiffTreeModel(ComparisonSide side,
                                                              HierarchicalSideGraphModel<T> filteredGraph) {
        return new SideDifferenceTreeModel<S, T>(filteredGraph, side, getDiffSrcSides(),
                fMergeUISideCustomization.getSrcPaintAsDeletion());
    }

    private List<ComparisonSide> getDiffSrcSides() {
        return fMergeUISideCustomization.getSourceSides();
    }

    /**
     * Source titles get a file-information factory so they can show details for their side.
     */
    private static class SourceTitlePanel extends TitlePanel {

        private SourceTitlePanel(TextandIcon textandIcon, String componentId, Factory<FileInformation> fileInformationFactory, Maximizable maximizeController, SetableChangeNotifier<ComparisonSource> sourceNotifierAdapter) {
            super(textandIcon, componentId, maximizeController, fileInformationFactory, sourceNotifierAdapter);
        }
    }

    /**
     * The target title passes no file-information factory and never shows a maximize button.
     */
    private static class TargetTitlePanel extends TitlePanel {

        private TargetTitlePanel(TextandIcon textandIcon, String componentId, Maximizable maximizeController, SetableChangeNotifier<ComparisonSource> sourceNotifierAdapter) {
            super(textandIcon, componentId, maximizeController, null, sourceNotifierAdapter);
        }

        @Override
        protected boolean showMaximizeButton() {
            return false;
        }
    }

    /**
     * Merges on the base comparison change node colors, so the panel is repainted on the event
     * thread after each metrics change.
     */
    private void addMergeStateRepaintListeners() {
        fAttachableMetricsAdapter.addMetricsListener(new MetricsListener() {
            @Override
            public void metricsChanged() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fMainPanel.repaint();
                    }
                });
            }
        });
    }

    /**
     * Clearing after disposal means a second call finds nothing left to dispose.
     */
    @Override
    public void dispose() {
        for (Disposable disposable : fDisposables) {
            disposable.dispose();
        }
        fDisposables.clear();
    }

    /**
     * Turns a filtered-comparison notification into its result, or an empty result when none is
     * available, so subclasses only handle a DiffResult.
     */
    private abstract class ResultChangeAdapter extends OnlyEDTUIDataChangeListener {
        @Override
        public void changed() {
            changed(ComparisonUtils.getResultOrEmpty(fFilteredComparisonNotifier.get()));
        }

        protected abstract void changed(DiffResult<S, T> diffResult);
    }

    /**
     * Blocks until the comparison result is ready; an interrupted or failed computation yields an
     * empty merge result rather than an exception.
     */
    private MergeDiffResult<S, T> getResult(MergeDiffComparison<S, T> mergeDiffComparison) {
        try {
            return mergeDiffComparison.getResult().get();
        } catch (InterruptedException e) {
            return new EmptyMergeDiffResult<S, T>();
        } catch (ExecutionException e) {
            return new EmptyMergeDiffResult<S, T>();
        }
    }

    /**
     * Remembers user expansion per cross-comparison ID, so the state outlives the difference
     * objects of one result, and replays it over each new filtered graph.
     */
    private class FilteredTreeExpansionBehaviour extends ResultChangeAdapter implements Expandable<T> {

        /**
         * Keyed by the integer ID from the type customization; true means expanded, false
         * collapsed, and absence means the user never toggled that difference.
         */
        private final Map<Integer, Boolean> fExpandedStateCache = new HashMap<Integer, Boolean>();
        private final Collection<ComparisonSide> fComparisonSides;

        FilteredTreeExpansionBehaviour() {
            fComparisonSides = fMergeUISideCustomization.getSourceSides();
        }

        @Override
        public void expand(T t) {
            fExpandedStateCache.put(fMergeUITypeCustomization.getCrossComparisonID(t, fComparisonSides), true);
        }

        @Override
        public void collapse(T t) {
            fExpandedStateCache.put(fMergeUITypeCustomization.getCrossComparisonID(t, fComparisonSides), false);
        }

        /**
         * Walks the new graph children first; a cached state always wins, otherwise a difference
         * is expanded when the filter reports no changes under it or the homogeneity check fails,
         * and is left alone in the remaining cases.
         */
        @Override
        protected void changed(DiffResult<S, T> diffResult) {
            final ChildFirstGraphModelTraversal<T> childFirst = new ChildFirstGraphModelTraversal<T>(diffResult.getDifferenceGraphModel());
            final HierarchicalDiffUtil<S, T> hierarchicalDiffUtil
                    = fMergeUISideCustomization.getHierarchicalDiffUtilFactory().create(diffResult.getDifferenceGraphModel());
            final ChangesPredicate<S, T> filteredChangesPredicate
                    = fMergeUISideCustomization.getChangesPredicateFactory().create(diffResult.getDifferenceGraphModel());
            childFirst.traverse(new Closure<T>() {
                @Override
                public void execute(T difference) {
                    final Boolean cached = fExpandedStateCache.get(fMergeUITypeCustomization.getCrossComparisonID(difference, fComparisonSides));
                    if (cached != null) {
                        setExpanded(difference, cached);
                    } else if (!filteredChangesPredicate.hasChanges(difference)
                            || !hierarchicalDiffUtil.isAndAllDescendantsAreHomogeneous(difference)) {
                        setExpanded(difference, true);
                    }
                }

                // Goes through the shared expandable so every view expands or collapses together,
                // with scroll syncing paused.
                private void setExpanded(T difference, Boolean state) {
                    if (state) {
                        fExpandableComponents.expand(difference);
                    } else {
                        fExpandableComponents.collapse(difference);
                    }
                }
            });
        }
    }

    /**
     * Shrinks the bar to zero size while scrolling is linked and restores its saved preferred size
     * when unlinked; a null saved size hands sizing back to the look and feel.
     */
    private void hideScrollBarWhenScrollingLinked(final JScrollBar jScrollBar) {
        final LinkScrollBarsSetting.ChangeListener scrollBarVisiblityListener = new LinkScrollBarsSetting.ChangeListener() {

            private Dimension fPreferredSize;

            @Override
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
        // The setting outlives this UI, so its listener is removed on dispose.
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                fLinkScrollBarsSetting.removeListener(scrollBarVisiblityListener);
            }
        });
    }

    /**
     * Re-keys difference positions by this side's sub-comparison component, dropping differences
     * that have no component on this side, and notifies its own listeners after each rebuild.
     */
    private class TreePositionMapAdapter implements ChangeNotifier<Map<JComponent, Point>> {

        private Map<JComponent, Point> fComponentLocations = Collections.emptyMap();
        private final Collection<ChangeNotifier.ChangeListener> fListeners = new CopyOnWriteArrayList<ChangeNotifier.ChangeListener>();

        private TreePositionMapAdapter(final ChangeNotifier<Map<T, Point>> subComparisonPositions, final ComparisonSide comparisonSide) {
            subComparisonPositions.addListener(new ChangeNotifier.ChangeListener() {
                @Override
                public void changed() {
                    final Map<JComponent, Point> newComponentMap = new HashMap<JComponent, Point>(subComparisonPositions.get().size());
                    for (final Map.Entry<T, Point> positionEntry : subComparisonPositions.get().entrySet()) {
                        final JComponent componentForSide
                                = fVisibleSubComparisons.get().get(positionEntry.getKey()).getComponentForSide(comparisonSide);
                        if (componentForSide != null) {
                            newComponentMap.put(componentForSide, positionEntry.getValue());
                        }
                    }
                    fComponentLocations = newComponentMap;
                    notifyListeners();
                }
            });
        }

        @Override
        public Map<JComponent, Point> get() {
            // Callers get a read-only view; the map is replaced wholesale on each update, never
            // edited.
            return Collections.unmodifiableMap(fComponentLocations);
        }

        private void notifyListeners() {
            for (ChangeNotifier.ChangeListener listener:fListeners) {
                listener.changed();
            }
        }

        @Override
        public void addListener(ChangeNotifier.ChangeListener listener) {
            fListeners.add(listener);
        }

        @Override
        public void removeListener(ChangeNotifier.ChangeListener listener) {
            fListeners.remove(listener);
        }
    }

    /**
     * Refreshes target-table rows that held sub UIs before and those that hold them now, so row
     * heights follow sub UIs appearing or disappearing, and reruns the overlay position update
     * after each pass.
     */
    private static class SubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>> {

        private final TargetTreeTable<S, T> fTargetTreeTable;
        private final Runnable fUpdateSubComparisonPositions;
        private final SetableChangeNotifier<Map<T, SubComparisonUI>> fVisibleSubComparisons;
        /**
         * Starts empty so the first update has no old rows to refresh.
         */
        private Collection<Integer> fPreviousSubUIRows = Collections.emptyList();

        private SubUITreeTableUpdate(TargetTreeTable<S, T> targetTreeTable, Runnable runnable,
                                     SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons) {
            fTargetTreeTable = targetTreeTable;
            fUpdateSubComparisonPositions = runnable;
            fVisibleSubComparisons = visibleSubComparisons;
        }

        /**
         * Old rows are refreshed first in case they lost their sub UI; positions are recomputed,
         * then the current rows are gathered, refreshed and remembered for next time, and
         * positions are computed again.
         */
        protected void updateTableRowsAndSubUIs() {
            if (fPreviousSubUIRows != null) {
                //  update the rows that had sub uis in case the previous rows don't have sub uis now
                updateRows(fPreviousSubUIRows);
            }
            fUpdateSubComparisonPositions.run();
            final Collection<Integer> rowsWithSubUIs = getRows(fVisibleSubComparisons.get().keySet());
            updateRows(rowsWithSubUIs);
            fPreviousSubUIRows = rowsWithSubUIs;
            fUpdateSubComparisonPositions.run();
        }

        private void updateRows(Collection<Integer> rows) {
            final TargetTreeTableModel<S, T> targetTreeTableModel = TargetTreeTable.getModel(fTargetTreeTable);
            for (Integer row : rows) {
                // Skips rows the model no longer has, such as -1 for a filtered difference or row
                // 12 after the table shrank to 10 rows.
                if (row >= 0 && row < targetTreeTableModel.getRowCount()) {
                    targetTreeTableModel.fireTableRowsUpdated(row, row);
                }
            }
        }

        private Collection<Integer> getRows(Collection<T> differences) {
            final TargetTreeTableModel<S, T> targetTreeTableModel
                    = TargetTreeTable.getModel(fTargetTreeTable);
            Collection<Integer> rows = new ArrayList<Integer>(differences.size());
            for (T difference : differences) {
                rows.add(targetTreeTableModel.getRowIndex(targetTreeTableModel.getRowForDifference(difference)));
            }
            return rows;
        }
    }

    /**
     * Runs the row and overlay refresh whenever the set of visible sub comparisons changes.
     */
    private static class VisibleSubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>>
            extends SubUITreeTableUpdate<S, T> implements ChangeNotifier.ChangeListener {

        private VisibleSubUITreeTableUpdate(TargetTreeTable<S, T> targetTreeTable, Runnable runnable,
                                            SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons) {
            super(targetTreeTable, runnable, visibleSubComparisons);
        }

        @Override
        public void changed() {
            updateTableRowsAndSubUIs();
        }
    }

    /**
     * Runs the same refresh on every expand or collapse, since either moves rows under the sub
     * UIs.
     */
    private static class ExpansionSubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>>
            extends SubUITreeTableUpdate<S, T> implements Expandable<T> {

        private ExpansionSubUITreeTableUpdate(TargetTreeTable<S, T> targetTreeTable, Runnable runnable,
                                              SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons) {
            super(targetTreeTable, runnable, visibleSubComparisons);
        }

        @Override
        public void expand(T difference) {
            updateTableRowsAndSubUIs();
        }

        @Override
        public void collapse(T difference) {
            updateTableRowsAndSubUIs();
        }
    }

    /**
     * Stands in when there is no comparison; any color request throws
     * UnsupportedOperationException.
     */
    private static class NullComparisonUnsupportedColorCollection implements RenderColorSpec {

        @Override
        public Color getColor(ComparisonSide side) {
            throw new UnsupportedOperationException(getUnsupportedMessage());
        }

        private String getUnsupportedMessage() {
            return "Hierarchical UI doesn't support null comparisons";
        }

        @Override
        public Set<Color> getColorBars(ComparisonSide side) {
            throw new UnsupportedOperationException(getUnsupportedMessage());
        }
    }

    /**
     * Applies the current difference to every registered view: null clears all selections, any
     * other value selects it everywhere.
     */
    private class CurrentDifferenceSelectionListener implements ChangeNotifier.ChangeListener {

        @Override
        public void changed() {
            T difference = fCurrentDifferenceNotifier.get();
            if (difference == null) {
                fSelectableComponents.clearSelection();
            } else {
                fSelectableComponents.select(difference);
            }
        }
    }
}
