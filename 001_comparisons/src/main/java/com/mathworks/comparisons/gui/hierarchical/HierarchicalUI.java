/*
 * Builds the Swing panel for a hierarchical comparison: one difference tree per source side laid
 * out side by side, plus, in merge mode, a target tree table placed below them in a split pane.
 * Each view listens to the filtered comparison notifier and rebuilds its model whenever a new
 * filtered comparison is published. Selection is shared through the current difference notifier
 * and the aggregating selection linker, expansion through the expansion linker, and scrolling
 * through two scroll bar synchronizers. setBaseComparison supplies the comparison and refilters it
 * in the background whenever the filter definition changes. Listeners and models that need
 * teardown are collected in fDisposables and released by dispose.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.google.common.base.Function;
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
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.TargetDifferenceUtil;
import com.mathworks.comparisons.filter.FilterDefinition;
import com.mathworks.comparisons.filter.MergeComparisonFilterPlugin;
import com.mathworks.comparisons.filter.MergeDiffComparisonFilterer;
import com.mathworks.comparisons.gui.components.Maximizable;
import com.mathworks.comparisons.gui.components.MaximizableInfoPanel;
import com.mathworks.comparisons.gui.components.MaximizeController;
import com.mathworks.comparisons.gui.components.TitlePanel;
import com.mathworks.comparisons.gui.filter.AllDiffsFilteredMessageLayer;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.expansion.AggregatingExpandableComponent;
import com.mathworks.comparisons.gui.hierarchical.expansion.DiffTreeExpandableComponent;
import com.mathworks.comparisons.gui.hierarchical.expansion.DiffTreeExpansionListener;
import com.mathworks.comparisons.gui.hierarchical.expansion.ExpandableComponent;
import com.mathworks.comparisons.gui.hierarchical.find.FindHighlightingTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUITypeCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.node.HighlightedTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.node.NewLineRemovingTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.nodecolor.ColorBar;
import com.mathworks.comparisons.gui.hierarchical.selection.AggregatingSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.selection.CurrentDifferenceListener;
import com.mathworks.comparisons.gui.hierarchical.selection.TreeSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonVisibilityManager;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceDataNotifierAdapter;
import com.mathworks.comparisons.gui.hierarchical.summary.SummaryPanel;
import com.mathworks.comparisons.gui.hierarchical.target.TableSelectableComponent;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeNode;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeTable;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeTableExpandableComponent;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeTableExpansionListener;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeTableModel;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.comparisons.gui.scrolling.HidingScrollBar;
import com.mathworks.comparisons.gui.scrolling.LinkScrollBarsSetting;
import com.mathworks.comparisons.gui.scrolling.ScrollBarSynchronizer;
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.SetableUIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIDataChangeListener;
import com.mathworks.comparisons.main.ComparisonServiceSet;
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
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;
import com.mathworks.toolbox.shared.computils.threads.UpdateExecutor;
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
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Closure;
import org.apache.commons.collections15.Factory;
import org.apache.commons.collections15.Transformer;

/**
 * Generic over the side data type S and a difference type T that is both a Difference and
 * Mergeable over S; every view, notifier and linker in this class is typed on the same pair.
 */
public class HierarchicalUI<S, T extends Difference<S> & Mergeable<S>> implements DisposableComponent {

    /**
     * Receives the vertical scroll bar of every source tree and of the target table, so that those
     * bars move together while the link setting is on.
     */
    private final ScrollBarSynchronizer fVertScrollSynchronizer;
    /**
     * Horizontal counterpart of fVertScrollSynchronizer; it gets the horizontal bars of the same
     * scroll panes.
     */
    private final ScrollBarSynchronizer fHorizScrollSynchronizer;
    private final LinkScrollBarsSetting fLinkScrollBarsSetting;
    private final DiffTreeFactory<S, T> fDiffTreeFactory;
    /**
     * A copy-on-write list, so entries can be added or removed from listener callbacks while
     * dispose or another thread is iterating over it.
     */
    private final Collection<Disposable> fDisposables = new CopyOnWriteArrayList<Disposable>();
    /**
     * Collects every selectable view (each source tree and the target table), so that one current
     * difference can be shown as selected in all of them.
     */
    private final AggregatingSelectableComponent<T> fSelectionLinker;
    /**
     * Collects every expandable view plus FilteredTreeExpansionBehaviour and the sub-UI row
     * updater, so an expand or collapse in one view reaches all the others.
     */
    private final AggregatingExpandableComponent<T> fExpansionLinker;
    /**
     * The single difference selected across all views; null means nothing is selected.
     */
    private final SetableChangeNotifier<T> fCurrentDifferenceNotifier;
    private final ComparisonServiceSet fComparisonServiceSet;
    /**
     * Holds the comparison produced by applying the current filter to the base comparison; every
     * tree, table and summary rebuilds from this notifier.
     */
    private final SetableUIChangeNotifier<MergeDiffComparison<S, T>> fFilteredComparisonNotifier;
    /**
     * Holds the unfiltered comparison from setBaseComparison; its metrics drive the summary totals
     * and the merge-state repaints.
     */
    private final SetableUIChangeNotifier<MergeDiffComparison<S, T>> fBaseComparisonNotifier;
    private final JPanel fMainPanel = new JPanel();
    /**
     * Maps each difference whose sub comparison UI is currently shown to that UI; it starts as an
     * empty map and is written by the visibility manager.
     */
    private final SetableChangeNotifier<Map<T, SubComparisonUI>> fVisibleSubComparisons =
        new SetableAlwaysNotify<Map<T, SubComparisonUI>>(Collections.<T, SubComparisonUI>emptyMap());
    private final MergeUISideCustomization<S, T> fMergeUISideCustomization;
    private final Transformer<S, HighlightedTextAndIcon> fNodeDisplayTransformer;
    private final ComparisonCollection<FileInformation> fFileInformation;
    private final MergeUITypeCustomization<S, T> fMergeUITypeCustomization;
    private final ComparisonCollection<TextandIcon> fSideHeadings;
    private final AttachableMetricsListener fAttachableMetricsAdapter;
    private final ColorHandlersStore<S, T, MergeDiffComparison<S, T>> fColorHandlersStore;
    private final MergeModeNotifier fMergeModeNotifier;
    private final ChangeNotifier<? extends ComparisonCollection<? extends ComparisonSource>> fSourceNotifier;
    /**
     * Shared by the tree selection listeners and the table selection listener so that a selection
     * pushed from one view to the others does not echo back as a new selection.
     */
    private final AtomicBoolean fSelectionInProgress = new AtomicBoolean(false);
    /**
     * Holds the executor created by the latest setBaseComparison call; a filter task publishes its
     * result only if its own executor is still the one stored here.
     */
    private final AtomicReference<Executor> fFilterUpdateExecutor = new AtomicReference<Executor>();
    /**
     * Holds the disposer of the filter listener added by the latest setBaseComparison call, so the
     * next call can detach it first.
     */
    private final AtomicReference<Disposable> fFilterListenerRemover = new AtomicReference<Disposable>();

    /**
     * The wiring order matters: the tree factory and both scroll synchronizers must exist before
     * buildUI, which uses them. The listener that remembers and clears the current difference is
     * registered before the listener that restores it, so a change of filter keeps the selection
     * only when that difference survives the filter.
     */
    public HierarchicalUI(
        LinkScrollBarsSetting linkScrollBarsSetting,
        SetableChangeNotifier<T> currentDifferenceNotifier,
        ComparisonServiceSet comparisonServiceSet,
        UIServiceSet uiServiceSet,
        SetableUIChangeNotifier<MergeDiffComparison<S, T>> filteredComparisonNotifier,
        SetableUIChangeNotifier<MergeDiffComparison<S, T>> baseComparisonNotifier,
        MergeUISideCustomization<S, T> mergeUISideCustomization,
        MergeUITypeCustomization<S, T> mergeUITypeCustomization,
        ComparisonCollection<TextandIcon> sideHeadings,
        ChangeNotifier<? extends ComparisonCollection<? extends ComparisonSource>> sourceNotifier,
        MergeModeNotifier mergeModeNotifier) {

        fMergeUISideCustomization = mergeUISideCustomization;
        fMergeModeNotifier = mergeModeNotifier;
        // Assigned here although the field is declared near the end of the class; one controller
        // is shared by every source title panel and footer panel, and its listeners are cleared on
        // dispose.
        fHeaderMaximizable = new MaximizeController();
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                fHeaderMaximizable.clearListeners();
            }
        });
        fMergeUITypeCustomization = mergeUITypeCustomization;

        // Find results only change highlighting, so a repaint of the whole panel is enough to
        // refresh every view.
        uiServiceSet.getFindAppSet().getResultNotifier().addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                fMainPanel.repaint();
            }
        });
        // Built before the tree factory, which takes this transformer as its node renderer text
        // source.
        fNodeDisplayTransformer = createNodeDisplayTransformer(uiServiceSet);
        fFileInformation = mergeUITypeCustomization.getFileInformation();
        fSideHeadings = sideHeadings;
        fSourceNotifier = sourceNotifier;

        fSelectionLinker = new AggregatingSelectableComponent<T>();
        fExpansionLinker = new AggregatingExpandableComponent<T>();
        fCurrentDifferenceNotifier = currentDifferenceNotifier;
        fFilteredComparisonNotifier = filteredComparisonNotifier;
        fBaseComparisonNotifier = baseComparisonNotifier;
        fAttachableMetricsAdapter = new AttachableMetricsListener();
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                fAttachableMetricsAdapter.detach();
            }
        });
        fComparisonServiceSet = comparisonServiceSet;
        // The store builds color handlers per side for every source and target side; its instance
        // data comes from the filtered comparison notifier through an adapter whose fallback spec
        // rejects null comparisons.
        fColorHandlersStore = new ColorHandlersStore<S, T, MergeDiffComparison<S, T>>(
            fMergeUISideCustomization.getColorHandlersFactory(),
            new SubUIInstanceDataNotifierAdapter<S, T, MergeDiffComparison<S, T>>(fFilteredComparisonNotifier,
                new NullComparisonUnsupportedColorCollection()), SideUtil.getAllSides(mergeUISideCustomization),
            fAttachableMetricsAdapter
        );

        // Pushes each new current difference into the selection linker, honouring the scroll link
        // setting, and is disposed with the panel.
        final CurrentDifferenceListener<T> differenceListener = new CurrentDifferenceListener<T>(linkScrollBarsSetting, fSelectionLinker, fCurrentDifferenceNotifier);
        fCurrentDifferenceNotifier.addListener(differenceListener);
        fDisposables.add(differenceListener);
        // Decides which sub comparison UIs to show for the current difference of the filtered
        // comparison and publishes them through fVisibleSubComparisons.
        SubComparisonVisibilityManager<S, T, MergeDiffComparison<S, T>>  visibilityManager = new SubComparisonVisibilityManager<S, T, MergeDiffComparison<S, T>>(
            fFilteredComparisonNotifier,
            fCurrentDifferenceNotifier,
            fVisibleSubComparisons,
            fColorHandlersStore,
            fComparisonServiceSet,
            SideUtil.getAllSides(fMergeUISideCustomization),
            uiServiceSet
        );
        fDisposables.add(visibilityManager);

        // Carries the difference that was selected just before a new filtered comparison arrived,
        // for addSelectionPreservingComparisonListener to restore.
        final AtomicReference<T> preFilterDifference = new AtomicReference<T>(null);
        // The old current difference may not belong to the new result, so it is saved and the
        // shared selection is cleared before the views rebuild.
        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                preFilterDifference.set(fCurrentDifferenceNotifier.get());
                fCurrentDifferenceNotifier.set(null);
            }
        });

        // The tree factory draws the source sides, using deletion-style painting for source sides
        // when the customization asks for it, with rows no shorter than the table minimum row
        // height.
        addExceptionLoggingFilteredComparisonListener();
        fDiffTreeFactory = new DiffTreeFactory<S, T>(
            getDiffSrcSides(),
            fMergeUISideCustomization.getSrcPaintAsDeletion(),
            fNodeDisplayTransformer, TableUtils.minRowHeight()
        );
        fLinkScrollBarsSetting = linkScrollBarsSetting;
        fVertScrollSynchronizer = new ScrollBarSynchronizer(fLinkScrollBarsSetting);
        fDisposables.add(fVertScrollSynchronizer);
        fHorizScrollSynchronizer = new ScrollBarSynchronizer(fLinkScrollBarsSetting);
        fDisposables.add(fHorizScrollSynchronizer);
        // buildUI needs the color store, factory and synchronizers above; the listener calls after
        // it rely on the components that buildUI creates.
        buildUI();
        listenToBaseComparisonMerges();
        addMergeStateRepaintListeners();
        addTreeExpansionComparisonListener();
        addSelectionPreservingComparisonListener(preFilterDifference);
        addComparisonCompletedUIPropertyListener();
        // Constructed only for its side effects on the visibility manager and the filtered
        // notifier; no reference is kept.
        new SubUIDataMergeEventManager<S, T, MergeDiffComparison<S, T>>(visibilityManager, fFilteredComparisonNotifier);
    }

    /**
     * Node text comes from the type customization, has new lines stripped so each node stays on
     * one line, and is then wrapped for find highlighting. The differences retriever reads the
     * filtered notifier on every call, so highlighting always matches the latest filter, and it
     * falls back to an empty result when no result is available.
     */
    private Transformer<S, HighlightedTextAndIcon> createNodeDisplayTransformer(UIServiceSet uiServiceSet) {
        return new FindHighlightingTextAndIcon.SnippetTransfomer<>(
            new Transformer<S, TextandIcon>() {
                @Override
                public TextandIcon transform(S s) {
                    return new NewLineRemovingTextAndIcon(fMergeUITypeCustomization.getNodeDisplayTransformer().transform(s));
                }
            },
            uiServiceSet.getFindAppSet(),
            new Retriever<DifferenceSet<S, T>>() {
                @Override
                public DifferenceSet<S, T> get () {
                    return ComparisonUtils.getResultOrEmpty(fFilteredComparisonNotifier.get()).getDifferences();
                }
            });
    }

    public JComponent getComponent() {
        return fMainPanel;
    }

    /**
     * Waits on the filtered comparison's result future each time a new filtered comparison is
     * published and logs an interruption or an execution failure at WARNING level; the result
     * value itself is discarded.
     */
    private void addExceptionLoggingFilteredComparisonListener() {
        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            public void changed() {
                try {
                    fFilteredComparisonNotifier.get().getResult().get();
                } catch (InterruptedException e) {
                    fComparisonServiceSet.getLogger().log(Level.WARNING, e);
                } catch (ExecutionException e) {
                    fComparisonServiceSet.getLogger().log(Level.WARNING, e);
                }
            }
        });
    }

    /**
     * One object plays two roles: as an expandable component in the linker it records each expand
     * or collapse, and as a filtered-comparison listener it replays those states onto the trees
     * built for the new result.
     */
    private void addTreeExpansionComparisonListener() {
        FilteredTreeExpansionBehaviour lastState = new FilteredTreeExpansionBehaviour();
        fExpansionLinker.add(lastState);
        fFilteredComparisonNotifier.addListener(lastState);
    }

    /**
     * The difference saved before filtering is reselected only when the new filtered result still
     * contains it; otherwise the selection stays cleared.
     */
    private void addSelectionPreservingComparisonListener(final AtomicReference<T> preFilterDifference) {
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(final DiffResult<S, T> result) {
                if (result.getDifferences().contains(preFilterDifference.get())) {
                    fCurrentDifferenceNotifier.set(preFilterDifference.get());
                }
            }
        });
    }

    /**
     * Marks the main panel with the client property "ComparisonFinished" once any filtered
     * comparison is delivered; the value is set to TRUE on every notification.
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
     * The metrics adapter follows the base comparison: it is detached from the old one and
     * attached to the new one each time the base changes.
     */
    private void listenToBaseComparisonMerges() {
        final UIDataChangeListener<Void> updateListener = new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                fAttachableMetricsAdapter.detach();
                fAttachableMetricsAdapter.attach(fBaseComparisonNotifier.get());
            }
        };

        fBaseComparisonNotifier.addListener(updateListener);
        // Called once directly, with no data, so the adapter attaches to whatever base comparison
        // is already present before the first change arrives.
        updateListener.updateOnEDT(null);
    }

    /**
     * The source panels, target tree and message layer are created only once; a change of merge
     * mode clears the main panel and lays out the same components again. Layout changes are posted
     * with invokeLater because merge mode notifications are not guaranteed to arrive on the EDT.
     * Scroll linking is switched on only after every scroll bar has been registered.
     */
    private void buildUI() {
        final JComponent mineTheirsPanel = createBaseMineTheirsPanel();
        final JComponent targetTreeComponent = createTargetTreeComponent();
        final JComponent topPanel = addAllDiffsFilteredMessagePanel(mineTheirsPanel);
        final MergeModeNotifier.Listener listener = new MergeModeNotifier.Listener() {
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
            public void completeMerge(boolean skipComparison) {
                // no-op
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
        fMergeModeNotifier.addListener(listener);
        // The first layout follows the merge mode that is current at construction time.
        if (fMergeModeNotifier.isMergeMode()) {
            layoutMergeUI(topPanel, targetTreeComponent);
        } else {
            layoutDiffUI(topPanel);
        }

        fLinkScrollBarsSetting.setLinkScrollBars(true);
    }

    /**
     * Diff mode shows only the source panels; the target tree component stays built but is not
     * added.
     */
    private void layoutDiffUI(JComponent topPanel) {
        final GroupLayout plainLayout1 = new GroupLayout(fMainPanel);
        fMainPanel.setLayout(plainLayout1);
        plainLayout1.setHorizontalGroup(plainLayout1.createParallelGroup().addComponent(topPanel));
        plainLayout1.setVerticalGroup(plainLayout1.createSequentialGroup().addComponent(topPanel));
    }

    /**
     * The split starts at half height and gives each half an equal share of any resize; the
     * divider is one pixel scaled for screen resolution.
     */
    private void layoutMergeUI(JComponent topPanel, JComponent targetTreeComponent) {
        final MJSplitPane splitPane = new MJSplitPane(MJSplitPane.VERTICAL_SPLIT, topPanel, targetTreeComponent);
        splitPane.setDividerLocation(0.5);
        splitPane.setResizeWeight(0.5);
        splitPane.setBorder(null);
        splitPane.setContinuousLayout(true);
        splitPane.setDividerSize(ResolutionUtils.scaleSize(1));
        final GroupLayout plainLayout1 = new GroupLayout(fMainPanel);
        fMainPanel.setLayout(plainLayout1);
        plainLayout1.setHorizontalGroup(plainLayout1.createParallelGroup().addComponent(splitPane));
        plainLayout1.setVerticalGroup(plainLayout1.createSequentialGroup().addComponent(splitPane));
    }

    /**
     * Each call starts a new generation. A fresh executor becomes the current token, the previous
     * filter listener is detached and disposed, and the new base comparison is published. The
     * filter listener then refilters on that executor whenever the filter definition changes.
     * Example: if call A is followed quickly by call B, A's late result finds B's executor stored
     * and is dropped. The final changed() call filters once right away.
     */
    public void setBaseComparison(final MergeDiffComparison<S, T> mergeDiffAwareComparison,
                                  final ChangeNotifier<FilterDefinition> currentFilterNotifier) {
        final Executor filterUpdateExecutor = new UpdateExecutor(fComparisonServiceSet.getExecutorService());
        fFilterUpdateExecutor.set(filterUpdateExecutor);
        final Disposable oldListenerRemover = fFilterListenerRemover.getAndSet(null);
        if (oldListenerRemover != null) {
            fDisposables.remove(oldListenerRemover);
            oldListenerRemover.dispose();
        }

        fBaseComparisonNotifier.set(mergeDiffAwareComparison);

        final ChangeNotifier.ChangeListener currentFilterListener = new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                filterUpdateExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Try-with-resources closes the filtering progress task even when
                        // filtering throws.
                        try (MutableProgressTask task = fComparisonServiceSet.getProgressController().startTask(getFilteringProgressDefinition())) {
                            final Function<FilterDefinition, MergeDiffComparison<S, T>> filter =
                                new MergeDiffComparisonFilterer<S, T>(mergeDiffAwareComparison,
                                                                      MergeComparisonFilterPlugin.class,
                                                                      fComparisonServiceSet);

                            final MergeDiffComparison<S, T> filteredComparison =
                                filter.apply(currentFilterNotifier.get());
                            // Compares identities, so only a task submitted under the latest
                            // setBaseComparison publishes its result.
                            if (fFilterUpdateExecutor.get() == filterUpdateExecutor) {
                                fFilteredComparisonNotifier.set(filteredComparison);
                            }
                        }
                    }
                });
            }
        };
        currentFilterNotifier.addListener(currentFilterListener);
        final Disposable listenerRemover = new Disposable() {
            @Override
            public void dispose() {
                currentFilterNotifier.removeListener(currentFilterListener);
            }
        };
        // Stored both in the field, for replacement by the next call, and in fDisposables, so
        // dispose also detaches it.
        fFilterListenerRemover.set(listenerRemover);
        fDisposables.add(listenerRemover);
        currentFilterListener.changed();
    }

    /**
     * The table header sits in its own viewport above the color bar and table, and a viewport
     * listener copies the table's horizontal offset to it with y fixed at 0, so the columns stay
     * aligned while scrolling. When the customization asks for a summary table, it is added as a
     * second column with its own blank header and color bar, and the two header heights are
     * linked.
     */
    private JComponent createTargetTreeComponent() {
        final JPanel targetTreeContainer = new MJPanel();
        targetTreeContainer.setBorder(BorderFactory.createEmptyBorder());
        targetTreeContainer.setBackground(GUIUtil.UI_BACKGROUND);

        final MJScrollPane scrollPane = new MJScrollPane();
        scrollPane.setVerticalScrollBar(new HidingScrollBar());

        final JTableHeader targetTreeHeader = addTargetTreeTable(scrollPane).getTableHeader();

        final JViewport headerView = new JViewport();
        headerView.setView(targetTreeHeader);

        // The vertical bar is always present so the table width does not jump when rows grow or
        // shrink.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.getViewport().addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                final Point location = scrollPane.getViewport().getViewPosition();
                headerView.setViewPosition(new Point(location.x, 0));
            }
        });
        targetTreeHeader.setBackground(GUIUtil.UI_BACKGROUND);

        fVertScrollSynchronizer.addScrollBar(scrollPane.getVerticalScrollBar());
        fHorizScrollSynchronizer.addScrollBar(scrollPane.getHorizontalScrollBar());

        final ColorBar colourBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(fMergeUISideCustomization.getTargetSide()));

        final ColorBar summaryColourBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(fMergeUISideCustomization.getTargetSide()));

        GroupLayout targetTreeContainerLayout = new GroupLayout(targetTreeContainer);
        targetTreeContainer.setLayout(targetTreeContainerLayout);

        // A header height of 32 pixels, scaled for screen resolution and shared by the table
        // header and the summary header.
        final int headerHeight = ResolutionUtils.scaleSize(32);

        final GroupLayout.SequentialGroup horizontalGrouping = targetTreeContainerLayout.createSequentialGroup();
        horizontalGrouping.addGroup(
            targetTreeContainerLayout.createParallelGroup()
                .addComponent(headerView)
                .addComponent(colourBar)
                .addComponent(scrollPane));

        final GroupLayout.ParallelGroup verticalGrouping = targetTreeContainerLayout.createParallelGroup();
        verticalGrouping.addGroup(
            targetTreeContainerLayout.createSequentialGroup()
                .addComponent(headerView, headerHeight, headerHeight, headerHeight)
                .addComponent(colourBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                .addComponent(scrollPane));

        final JComponent diffSummaryPanel;
        if (fMergeUISideCustomization.showSummaryTable()) {
            diffSummaryPanel = createSummaryPanel();

            final JComponent summaryHeader = new MJPanel();
            summaryHeader.setBackground(GUIUtil.UI_BACKGROUND);

            // A trailing, non-resizable group; the summary panel may shrink to 0 and otherwise
            // keeps its default size.
            horizontalGrouping.addGroup(
                targetTreeContainerLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(summaryHeader)
                    .addComponent(summaryColourBar)
                    .addComponent(diffSummaryPanel, 0, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE));
            verticalGrouping.addGroup(
                targetTreeContainerLayout.createSequentialGroup()
                    .addComponent(summaryHeader, headerHeight, headerHeight, headerHeight)
                    .addComponent(summaryColourBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                    .addComponent(diffSummaryPanel, 0, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE));

            targetTreeContainerLayout.linkSize(SwingConstants.VERTICAL, new Component[]{headerView, summaryHeader});
        }

        targetTreeContainerLayout.setHorizontalGroup(horizontalGrouping);
        targetTreeContainerLayout.setVerticalGroup(verticalGrouping);

        return targetTreeContainer;
    }

    /**
     * Builds the target tree table inside a layered pane that places sub comparison components
     * under their rows. The model is rebuilt for each filtered comparison, the table follows the
     * latest merge controller, and after each merge the model is refreshed while the current
     * difference is kept. Row heights grow by the preferred height of the target-side sub
     * comparison shown for a row.
     */
    private TargetTreeTable<S, T> addTargetTreeTable(final MJScrollPane scrollPane) {
        final SetableAlwaysNotify<ComparisonSource> targetSourceNotifier = new SetableAlwaysNotify<ComparisonSource>(null);
        // The target title follows the source for the target side; the update is posted to the EDT
        // because the source notifier may fire on another thread.
        fSourceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                final ComparisonCollection<? extends ComparisonSource> sources = fSourceNotifier.get();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        targetSourceNotifier.set(sources.get(fMergeUISideCustomization.getTargetSide()));
                    }
                });
            }
        });
        final TitlePanel header = new TargetTitlePanel(
            fSideHeadings.get(fMergeUISideCustomization.getTargetSide()),
            GUIUtil.getComponentIDForSide(fMergeUISideCustomization.getTargetSide()),
            targetSourceNotifier);
        fDisposables.add(header);
        final TargetTreeTableModel<S, T> model = new TargetTreeTableModel<S, T>(fFilteredComparisonNotifier.get(), fMergeUISideCustomization);
        fDisposables.add(model);
        ColorHandlers<S, T> colorHandlers = fColorHandlersStore.getColorHandlers(fMergeUISideCustomization.getTargetSide());
        final TargetTreeTable<S, T> targetTreeTable = new TargetTreeTable<S, T>(
            model,
            fComparisonServiceSet,
            getResult(fFilteredComparisonNotifier.get()).getMergeSet().getMergeController(),
            colorHandlers.getColorHandler(),
            colorHandlers.getColorBarHandler(),
            new Transformer<T, Integer>() {
                @Override
                public Integer transform(T difference) {
                    SubComparisonUI ui = fVisibleSubComparisons.get().get(difference);
                    if (ui == null) {
                        return 0;
                    }
                    final JComponent subComparison = ui.getComponentForSide(fMergeUISideCustomization.getTargetSide());
                    if (subComparison == null) {
                        return 0;
                    } else {
                        return subComparison.getPreferredSize().height;
                    }
                }
            },
            fMergeUISideCustomization,
            header, fNodeDisplayTransformer);
        targetTreeTable.setColumnWidths();

        // Component positions consumed by the layered pane, which overlays each sub comparison
        // component at its point over the table.
        final SetableChangeNotifier<Map<JComponent, Point>> subComponentPositions = new SetableAlwaysNotify<Map<JComponent, Point>>(Collections
            .<JComponent, Point>emptyMap());
        final ComponentPositioningLayeredPane layeredPane = new ComponentPositioningLayeredPane(targetTreeTable, targetTreeTable, subComponentPositions);
        // For every visible sub comparison, finds the row of its difference and places the
        // target-side component at that row's position; components that are null or whose row
        // index is negative are left out.
        final Runnable updateSubComponentPositions = new Runnable() {
            @Override
            public void run() {
                final TargetTreeTableModel<S, T> model = TargetTreeTable.getModel(targetTreeTable);
                final Map<JComponent, Point> locations = new HashMap<JComponent, Point>(fVisibleSubComparisons.get().size());
                for (T difference : fVisibleSubComparisons.get().keySet()) {
                    TargetTreeNode<S, T> node = model.getRowForDifference(difference);
                    int index = model.getRowIndex(node);
                    final JComponent subComponent = fVisibleSubComparisons.get().get(difference).getComponentForSide(fMergeUISideCustomization.getTargetSide());
                    if (subComponent != null && index >= 0) {
                        locations.put(subComponent, TableUtils.getPositionForRow(index, targetTreeTable));
                    }
                }
                subComponentPositions.set(locations);
            }
        };
        fVisibleSubComparisons.addListener(new VisibleSubUITreeTableUpdate<S, T>(targetTreeTable, updateSubComponentPositions, fVisibleSubComparisons));

        // On each new filtered comparison, registers a merge listener on that result's merge
        // controller from off the EDT. After a merge, the model refresh could lose the current
        // difference, so it is read before the refresh, set again afterwards, and the sub
        // component positions are then recomputed.
        fFilteredComparisonNotifier.addListener(new UIDataChangeListener<Object>() {
            @Override
            public Object calculateOffEDT() {
                getResult(fFilteredComparisonNotifier.get()).getMergeSet().getMergeController().addListener(new MergeDiffListener<T>() {
                    @Override
                    public void mergeStarted() {
                    }

                    @Override
                    public void merged(Collection<T> mergingLabels) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                final T oldDifference = fCurrentDifferenceNotifier.get();
                                TargetTreeTable.<S, T>getModel(targetTreeTable).refresh();
                                fCurrentDifferenceNotifier.set(oldDifference);
                                updateSubComponentPositions.run();
                            }
                        });
                    }

                    @Override
                    public void mergeableStateChanged(Collection<T> differences) {
                    }
                });
                return null;
            }

            @Override
            public void updateOnEDT(Object data) {
            }
        });
        // Keeps the table bound to the merge controller of the latest filtered result.
        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            public void changed() {
                targetTreeTable.setMergeController(getResult(fFilteredComparisonNotifier.get()).getMergeSet().getMergeController());
            }
        });


        fSelectionLinker.add(new TableSelectableComponent<S, T>(targetTreeTable, fMergeUISideCustomization.getTargetPaintAsDeletion()));
        fExpansionLinker.add(new TargetTreeTableExpandableComponent<S, T>(targetTreeTable));
        fExpansionLinker.add(new ExpansionSubUITreeTableUpdate<S, T>(targetTreeTable, updateSubComponentPositions, fVisibleSubComparisons));
        targetTreeTable.addTreeExpansionListener(new TargetTreeTableExpansionListener<S, T>(fExpansionLinker));
        // The selection listener reads only the end rows of each selection event, which holds when
        // at most one row can be selected.
        targetTreeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final TargetTreeTableSelectionListener<S, T> selectionListener =
            new TargetTreeTableSelectionListener<S, T>(targetTreeTable,
                                                       fCurrentDifferenceNotifier,
                                                       scrollPane.getVerticalScrollBar(),
                                                       fVertScrollSynchronizer,
                                                       fSelectionInProgress);

        // Swaps in a model for the new filtered comparison. The selection listener is detached
        // around setModel so the selection loss caused by the swap does not clear the shared
        // current difference. The old model is disposed only after the new one is installed and
        // registered.
        fFilteredComparisonNotifier.addListener(new OnlyEDTUIDataChangeListener() {
            @Override
            public void changed() {
                TargetTreeTableModel<S, T> oldModel = TargetTreeTable.getModel(targetTreeTable);
                TargetTreeTableModel<S, T> newModel = new TargetTreeTableModel<S, T>(fFilteredComparisonNotifier.get(), fMergeUISideCustomization);
                fDisposables.add(newModel);
                targetTreeTable.getSelectionModel().removeListSelectionListener(selectionListener);
                targetTreeTable.setModel(newModel);
                targetTreeTable.getSelectionModel().addListSelectionListener(selectionListener);
                fDisposables.remove(oldModel);
                oldModel.dispose();
            }
        });
        targetTreeTable.getSelectionModel().addListSelectionListener(selectionListener);
        targetTreeTable.setBorder(BorderFactory.createEmptyBorder());

        // The layered pane, not the bare table, is the viewport view, so the overlaid sub
        // comparison components scroll with the rows.
        scrollPane.setViewportView(layeredPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        layeredPane.setBorder(BorderFactory.createEmptyBorder());

        return targetTreeTable;
    }

    /**
     * Both decorators start from zero metrics so the panel has values to show before any
     * comparison. On each filtered comparison the first value of the pair is a snapshot of the
     * filtered metrics and the second of the base metrics, computed off the EDT and applied on it.
     * Metric changes on the base comparison recompute the pair on the notifying thread and post
     * only the update.
     */
    private JComponent createSummaryPanel() {
        final SwappableMetricsDecorator filteredMetrics = new SwappableMetricsDecorator(new ZeroMergeMetrics());
        final SwappableMetricsDecorator allMetrics = new SwappableMetricsDecorator(new ZeroMergeMetrics());
        final SummaryPanel summaryPanel = new SummaryPanel(allMetrics, filteredMetrics);

        final UIDataChangeListener<Pair<MergeMetrics, MergeMetrics>> metricsUpdater = new UIDataChangeListener<Pair<MergeMetrics, MergeMetrics>>() {
            @Override
            public Pair<MergeMetrics, MergeMetrics> calculateOffEDT() {
                MergeDiffResult<S, T> result = getResult(fFilteredComparisonNotifier.get());
                MetricsSnapshot snapshot = new MetricsSnapshot(result.getMergeMetrics(), fMergeUISideCustomization.getSourceSides());
                MergeDiffResult<S, T> result2 = getResult(fBaseComparisonNotifier.get());
                MetricsSnapshot snapshot2 = new MetricsSnapshot(result2.getMergeMetrics(), fMergeUISideCustomization.getSourceSides());
                return new Pair<MergeMetrics, MergeMetrics>(snapshot, snapshot2);
            }

            @Override
            public void updateOnEDT(Pair<MergeMetrics, MergeMetrics> data) {
                filteredMetrics.setDelegate(data.getFirst());
                allMetrics.setDelegate(data.getSecond());
                summaryPanel.showSummaryLabel();
                summaryPanel.metricsChanged();
            }
        };
        fFilteredComparisonNotifier.addListener(metricsUpdater);
        fAttachableMetricsAdapter.addMetricsListener(new MetricsListener() {
            @Override
            public void metricsChanged() {
                final Pair<MergeMetrics, MergeMetrics> newMetrics = metricsUpdater.calculateOffEDT();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        metricsUpdater.updateOnEDT(newMetrics);
                    }
                });
            }
        });

        return summaryPanel.getComponent();
    }


    /**
     * One grid cell per source side, in source side order and of equal width; for example, two
     * sides give one row of two columns.
     */
    private JComponent createBaseMineTheirsPanel() {
        final JPanel mineTheirPanel = new MJPanel();
        mineTheirPanel.setLayout(new GridLayout(1, getDiffSrcSides().size()));
        for (final ComparisonSide side : getDiffSrcSides()) {
            mineTheirPanel.add(createPanelForSide(side));
        }
        return mineTheirPanel;
    }

    /**
     * Stacks a title header, a color bar, a maximizable info footer and the difference tree, with
     * a vertical separator on the right. The separator is hidden on the last side so no line is
     * drawn at the right edge. The file information is read through factories, so the header and
     * footer see the value held when they ask for it.
     */
    private JComponent createPanelForSide(final ComparisonSide side) {
        final JPanel panel = new MJPanel();
        panel.setBorder(null);
        final String virtualComponentID = GUIUtil.getComponentIDForSide(side);
        final SetableAlwaysNotify<ComparisonSource> sourceNotifier = new SetableAlwaysNotify<ComparisonSource>(null);
        // Keeps this side's source notifier in step with the overall sources, updating it on the
        // EDT.
        fSourceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                final ComparisonCollection<? extends ComparisonSource> sources = fSourceNotifier.get();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        sourceNotifier.set(sources.get(side));
                    }
                });
            }
        });
        final TitlePanel header = new SourceTitlePanel(
            fSideHeadings.get(side),
            virtualComponentID,
            new Factory<FileInformation>() {
                @Override
                public FileInformation create() {
                    return fFileInformation.get(side);
                }
            },
            fHeaderMaximizable,
            sourceNotifier
        );
        fDisposables.add(header);
        final JComponent treeAndTablePane = createTreeAndTablePane(side);
        final ComponentBuilder footerPanel = new MaximizableInfoPanel(
            new Factory<Map<String, String>>() {
                @Override
                public Map<String, String> create() {
                    return fFileInformation.get(side).getProperties();
                }
            }, virtualComponentID, fHeaderMaximizable, sourceNotifier
        );
        final ColorBar colourBar = new ColorBar(fMergeUISideCustomization.getColors().getRichColor(side));

        final JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setForeground(ThreeWayGUIUtil.BORDER_COLOR_1);

        final GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        // Every stacked part may shrink to 0 or stretch without limit across the column; the
        // separator keeps a fixed width.
        panelLayout.setHorizontalGroup(panelLayout.createSequentialGroup()
                                           .addGroup(panelLayout.createParallelGroup()
                                                         .addComponent(header.getComponent(), 0, GroupLayout.DEFAULT_SIZE, Integer.MAX_VALUE)
                                                         .addComponent(colourBar, 0, GroupLayout.DEFAULT_SIZE, Integer.MAX_VALUE)
                                                         .addComponent(footerPanel.getComponent(), 0, GroupLayout.DEFAULT_SIZE, Integer.MAX_VALUE)
                                                         .addComponent(treeAndTablePane, 0, GroupLayout.DEFAULT_SIZE, Integer.MAX_VALUE))
                                           .addComponent(separator, ThreeWayGUIUtil.getSeparatorWidth(), ThreeWayGUIUtil.getSeparatorWidth(), ThreeWayGUIUtil.getSeparatorWidth()));

        // The footer keeps its preferred height and the tree takes whatever height remains.
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                         .addGroup(panelLayout.createSequentialGroup()
                                                       .addComponent(header.getComponent())
                                                       .addComponent(colourBar, ColorBar.HEIGHT, ColorBar.HEIGHT, ColorBar.HEIGHT)
                                                       .addComponent(footerPanel.getComponent(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                                       .addComponent(treeAndTablePane, 0, GroupLayout.DEFAULT_SIZE, Integer.MAX_VALUE))
                                         .addComponent(separator));

        if (isRightMostSourceTree(side)) {
            separator.setVisible(false);
        }
        return panel;
    }

    /**
     * Compares the side with the last entry of the source sides, which is the rightmost grid
     * column.
     */
    private boolean isRightMostSourceTree(ComparisonSide side) {
        return side.equals(getDiffSrcSides().get(getDiffSrcSides().size() - 1));
    }

    /**
     * Builds one source side's tree inside a layered pane. Row heights include the preferred
     * height of this side's sub comparison component, and those components are positioned just
     * under their nodes whenever the visible set or the tree expansion changes. Selecting a node
     * publishes its difference; a new filtered comparison replaces the model without firing
     * selection. The selection and expansion adapters join the shared linkers.
     */
    private JComponent createTreeAndTablePane(final ComparisonSide comparisonSide) {
        final SideDifferenceTreeModel<S, T> diffTreeModel = createDiffTreeModel(comparisonSide, getResult(fFilteredComparisonNotifier.get())
                                                                                                    .getDifferenceGraphModel());
        ColorHandlers<S, T> colorHandlers = fColorHandlersStore.getColorHandlers(comparisonSide);
        final JTree diffTree = fDiffTreeFactory.create(
            comparisonSide,
            colorHandlers.getColorHandler(),
            colorHandlers.getColorBarHandler(),
            new Transformer<TreePath, Integer>() {
                @Override
                public Integer transform(TreePath treePath) {
                    if (treePath == null) {
                        return 0;
                    }
                    final DiffTreeNode<T> difftreeNode = (DiffTreeNode<T>) treePath.getLastPathComponent();
                    SubComparisonUI ui = fVisibleSubComparisons.get().get(difftreeNode.getDiff());
                    if (ui == null) {
                        return 0;
                    }
                    final JComponent subComparison = ui.getComponentForSide(comparisonSide);
                    if (subComparison == null) {
                        return 0;
                    } else {
                        return subComparison.getPreferredSize().height;
                    }
                }

            },
            diffTreeModel
        );
        // Client properties expose the side and, after each filtered result, its graph model and
        // difference set to code that has only the tree.
        diffTree.putClientProperty("comparisonSide", comparisonSide);
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> result) {
                diffTree.putClientProperty("diffGraphModel", result.getDifferenceGraphModel());
                diffTree.putClientProperty("differenceSet", result.getDifferences());
            }

        });
        diffTree.setBorder(BorderFactory.createEmptyBorder());
        // Positions keyed by difference, converted to component positions for the layered pane by
        // TreePositionMapAdapter.
        final SetableAlwaysNotify<Map<T, Point>> subComparisonPositions = new SetableAlwaysNotify<Map<T, Point>>(Collections.<T, Point>emptyMap());
        // The cast expects the factory to install a RowHidingTreeUI, whose renderer bounds are
        // needed for placing components.
        final RowHidingTreeUI treeUI = ((RowHidingTreeUI) diffTree.getUI());
        final ComponentPositioningLayeredPane layeredPane = new ComponentPositioningLayeredPane(diffTree, diffTree,
                                                                                                new TreePositionMapAdapter(subComparisonPositions, comparisonSide));
        fVisibleSubComparisons.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                // The layout cache is reconfigured first so row bounds reflect the new extra
                // heights before positions are computed; differences with no displayable path on
                // this side are skipped.
                treeUI.configureLayoutCache();
                final Map<T, Point> locations = new HashMap<T, Point>(fVisibleSubComparisons.get().size());
                for (T difference : fVisibleSubComparisons.get().keySet()) {
                    final TreePath path = DifferenceTreeModelUtils.getDisplayableTreePath(getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel(), difference, comparisonSide, fMergeUISideCustomization.getSrcPaintAsDeletion());
                    if (path == null) {
                        continue;
                    }
                    DiffTreeNode<T> difftreeNode = DifferenceTreeModelUtils.getDiffTreeNode(path.getLastPathComponent());
                    locations.put(difference, getLocationForDiffTreeNode(difftreeNode, diffTree, treeUI));
                }
                subComparisonPositions.set(locations);
            }
        });
        // Expanding or collapsing a row moves only the rows below it, so only differences whose
        // row is greater than the event row are repositioned. Example: after expanding row 3, a
        // sub comparison at row 5 is moved and one at row 2 keeps its point.
        diffTree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                updateComponentPosition(event);
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                updateComponentPosition(event);
            }

            private void updateComponentPosition(TreeExpansionEvent event) {
                final int eventRow = diffTree.getRowForPath(event.getPath());
                // The existing map is updated in place and set again to notify; only keys already
                // present are written, so the initial empty map is never modified.
                final Map<T, Point> locations = subComparisonPositions.get();
                for (T difference : subComparisonPositions.get().keySet()) {
                    final TreePath path = DifferenceTreeModelUtils.getDisplayableTreePath(getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel(), difference, comparisonSide, fMergeUISideCustomization.getSrcPaintAsDeletion());
                    if (path == null) {
                        continue;
                    }
                    final int row = diffTree.getRowForPath(path);
                    if (row > eventRow) {
                        DiffTreeNode<T> difftreeNode = DifferenceTreeModelUtils.getDiffTreeNode(path.getLastPathComponent());
                        locations.put(difference, getLocationForDiffTreeNode(difftreeNode, diffTree, treeUI));
                    }
                }
                subComparisonPositions.set(locations);
            }
        });
        final JScrollPane diffTreeScrollPane = new MJScrollPane(layeredPane);
        final JScrollBar jScrollBar = diffTreeScrollPane.getVerticalScrollBar();
        // With linked scrolling, every source tree except the rightmost hides its vertical bar,
        // since one bar drives them all.
        if (!isRightMostSourceTree(comparisonSide)) {
            hideScrollBarWhenScrollingLinked(jScrollBar);
        }
        fVertScrollSynchronizer.addScrollBar(jScrollBar);
        fHorizScrollSynchronizer.addScrollBar(diffTreeScrollPane.getHorizontalScrollBar());
        // Ignores selections that arrive while another view is propagating one. It publishes the
        // difference of the lead path's node, or null when the selection is cleared, and scrolls
        // the selected path fully into view with scroll syncing disabled. When disable reports
        // true, the synchronizer is re-synced to this tree's bar later on the EDT so the other
        // views follow the scroll done here.
        final TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                if (fSelectionInProgress.get()) {
                    return;
                }
                fSelectionInProgress.set(true);
                boolean reSyncScroll = fVertScrollSynchronizer.disable();

                final TreePath leadSelectionPath = e.getNewLeadSelectionPath();
                T difference = null;
                if (leadSelectionPath != null) {
                    final DiffTreeNode<T> lastPathComponent = (DiffTreeNode<T>) leadSelectionPath.getLastPathComponent();
                    difference = lastPathComponent.getDiff();
                }
                fCurrentDifferenceNotifier.set(difference);
                final Rectangle bounds = diffTree.getPathBounds(diffTree.getSelectionPath());
                if (bounds != null) {
                    if (!diffTree.getVisibleRect().contains(bounds)) {
                        final TreePath path = diffTree.getSelectionPath();
                        if (path != null) {
                            diffTree.scrollPathToVisible(path);
                        }
                    }
                }

                if (reSyncScroll) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fVertScrollSynchronizer.reSync(jScrollBar);
                        }
                    });
                }
                fSelectionInProgress.set(false);
            }
        };
        diffTree.addTreeSelectionListener(treeSelectionListener);
        // Swaps in a model for the new result with the selection listener detached, so the swap
        // does not publish a cleared selection.
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> result) {
                final SideDifferenceTreeModel<S, T> model = createDiffTreeModel(
                    comparisonSide,
                    getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel()
                );
                diffTree.removeTreeSelectionListener(treeSelectionListener);
                diffTree.setModel(model);
                diffTree.addTreeSelectionListener(treeSelectionListener);
            }

        });
        // The tree is named after its side's component ID with the suffix "Tree".
        diffTree.setName(GUIUtil.getComponentIDForSide(comparisonSide) + "Tree");
        layeredPane.setBorder(BorderFactory.createEmptyBorder());

        // The adapters start on the graph model of the filtered result available now and are moved
        // to each new result's graph model by the listener below.
        final HierarchicalSideGraphModel<T> diffGraphModel = getResult(fFilteredComparisonNotifier.get()).getDifferenceGraphModel();
        final TreeSelectableComponent<S, T> treeSelectableComponent =
            new TreeSelectableComponent<S, T>(diffGraphModel, diffTree, comparisonSide, fMergeUISideCustomization.getSrcPaintAsDeletion());
        fSelectionLinker.add(treeSelectableComponent);
        final DiffTreeExpandableComponent<S, T> treeExpandableComponent =
            new DiffTreeExpandableComponent<S, T>(diffGraphModel, diffTree, getDiffSrcSides(), fMergeUISideCustomization.getSrcPaintAsDeletion());
        fExpansionLinker.add(treeExpandableComponent);
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> result) {
                treeSelectableComponent.setDifferenceGraphModel(result.getDifferenceGraphModel());
                treeExpandableComponent.setDifferenceGraphModel(result.getDifferenceGraphModel());
            }
        });
        diffTree.addTreeExpansionListener(new DiffTreeExpansionListener<S, T>(fExpansionLinker));
        // Invalidate followed by validate forces one layout pass of the layered pane before the
        // scroll pane is returned.
        layeredPane.invalidate();
        layeredPane.validate();
        diffTreeScrollPane.setBorder(BorderFactory.createEmptyBorder());
        return diffTreeScrollPane;
    }

    /**
     * Wraps the source panels in a layer that shows a message when filtering leaves no
     * differences. Emptiness is detected when iterator().next() throws NoSuchElementException; the
     * message is hidden at start and whenever at least one difference remains.
     */
    private JComponent addAllDiffsFilteredMessagePanel(JComponent component) {
        final AllDiffsFilteredMessageLayer props = new AllDiffsFilteredMessageLayer(component);
        props.hideMessage();
        fFilteredComparisonNotifier.addListener(new ResultChangeAdapter() {
            @Override
            protected void changed(DiffResult<S, T> result) {
                try {
                    result.getDifferences().iterator().next();
                    props.hideMessage();
                } catch (NoSuchElementException e) {
                    props.showMessage();
                }
            }
        });
        return props.getComponent();
    }

    /**
     * Returns the point just below the node's rendered content: x from the path bounds and y from
     * the path top plus the renderer height. Example: path bounds at (20, 100) and a renderer
     * height of 18 give (20, 118). A path that is not visible, or has no renderer bounds, gives
     * (0, 0).
     */
    private Point getLocationForDiffTreeNode(DiffTreeNode<T> node, JTree tree, RowHidingTreeUI treeUI) {
        final TreePath nodePath = node.getTreePath();
        final Rectangle pathBounds = tree.getPathBounds(nodePath);
        if (pathBounds == null) {
            return new Point(0, 0);
        }
        final Rectangle renderBounds = treeUI.getRendererBoundsForPath(nodePath);
        if (renderBounds != null) {
            int hightToUse = renderBounds.height;
            return new Point(pathBounds.x, pathBounds.y + hightToUse);
        }
        return new Point(0, 0);
    }

    /**
     * Each side's tree model views the shared graph model from that side, given all source sides
     * and the deletion painting flag.
     */
    private SideDifferenceTreeModel<S, T> createDiffTreeModel(final ComparisonSide side, HierarchicalSideGraphModel<T> model) {
        return new SideDifferenceTreeModel<S, T>(model, side, getDiffSrcSides(), fMergeUISideCustomization.getSrcPaintAsDeletion());
    }

    private List<ComparisonSide> getDiffSrcSides() {
        return fMergeUISideCustomization.getSourceSides();
    }

    /**
     * While scrolling is linked, the bar's preferred size is saved and set to 0 by 0 so it takes
     * no space; when linking is switched off the saved size is restored. If the first change is an
     * unlink, the saved size is null, which makes Swing compute the preferred size again. The
     * listener is removed on dispose.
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
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                fLinkScrollBarsSetting.removeListener(scrollBarVisiblityListener);
            }
        });
    }

    /**
     * Source headings get the shared maximize controller and a file information factory.
     */
    private static class SourceTitlePanel extends TitlePanel {
        private SourceTitlePanel(TextandIcon icon,
                                 String componentId,
                                 Factory<FileInformation> fileInformationFactory,
                                 Maximizable maximizable,
                                 SetableChangeNotifier<ComparisonSource> sourceNotifier) {
            super(icon, componentId, maximizable, fileInformationFactory, sourceNotifier);
        }
    }

    /**
     * The target heading is built with neither a maximize controller nor file information, which
     * are passed as null.
     */
    private static class TargetTitlePanel extends TitlePanel {
        private TargetTitlePanel(TextandIcon icon, String componentId, SetableChangeNotifier<ComparisonSource> sourceNotifier) {
            super(icon, componentId, null, null, sourceNotifier);
        }
    }

    /**
     * Shared maximize controller for all source headers and footers; it is assigned at the start
     * of the constructor.
     */
    private final Maximizable fHeaderMaximizable;

    /**
     * Merge metric changes on the base comparison repaint the whole panel on the EDT so merge
     * state colors update.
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
     * Runs every collected disposer and then empties the list, so a second call does nothing.
     */
    @Override
    public void dispose() {
        for (Disposable disposable : fDisposables) {
            disposable.dispose();
        }
        fDisposables.clear();
    }

    /**
     * Turns a single-selection change in the target table into the shared current difference,
     * scrolling the selected row into view with scroll syncing paused. It shares
     * fSelectionInProgress with the tree listeners, so a selection pushed from a tree does not
     * echo back.
     */
    private static class TargetTreeTableSelectionListener<S, T extends Difference<S> & Mergeable<S>> implements ListSelectionListener {
        private final TargetTreeTable<S, T> fTargetTreeTable;
        private final SetableChangeNotifier<T> fCurrentDifferenceNotifier;
        private final JScrollBar fScrollBarToSync;
        private final ScrollBarSynchronizer fScrollBarSynchronizer;
        private final AtomicBoolean fSelectionInProgress;

        TargetTreeTableSelectionListener(TargetTreeTable<S, T> targetTreeTable, SetableChangeNotifier<T> currentDifferenceNotifier,
                                         JScrollBar scrollBarToSync,
                                         ScrollBarSynchronizer scrollBarSynchronizer,
                                         AtomicBoolean selectionInProgress) {
            fTargetTreeTable = targetTreeTable;
            fCurrentDifferenceNotifier = currentDifferenceNotifier;
            fScrollBarToSync = scrollBarToSync;
            fScrollBarSynchronizer = scrollBarSynchronizer;
            fSelectionInProgress = selectionInProgress;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Adjusting events are skipped so only the final selection is published.
            if (e.getValueIsAdjusting() || fSelectionInProgress.get()) {
                return;
            }
            fSelectionInProgress.set(true);
            boolean reSyncScroll = fScrollBarSynchronizer.disable();

            // Keyed by selected state, so whichever end of the event range is now selected wins.
            // Example: moving from row 2 to row 5 gives {false: 2, true: 5}, and row 5 is chosen;
            // a deselection gives no TRUE entry and the current difference becomes null.
            Map<Boolean, Integer> rows = new HashMap<Boolean, Integer>(2);

            final int firstIndex = e.getFirstIndex();
            final boolean selectedFirstIndex = fTargetTreeTable.getSelectionModel().isSelectedIndex(firstIndex);
            rows.put(selectedFirstIndex, firstIndex);

            final int lastIndex = e.getLastIndex();
            final boolean selectedLastIndex = fTargetTreeTable.getSelectionModel().isSelectedIndex(lastIndex);
            rows.put(selectedLastIndex, lastIndex);

            final Integer selectedRow = rows.get(Boolean.TRUE);
            if (selectedRow != null) {
                TargetTreeTableModel<S, T> model = TargetTreeTable.getModel(fTargetTreeTable);
                // Column 0 holds the tree node, which carries the difference for that row.
                TargetTreeNode<S, T> node = (TargetTreeNode<S, T>) model.getValueAt(selectedRow, 0);
                T difference = node.getDifference();
                fCurrentDifferenceNotifier.set(difference);
                Rectangle rect = fTargetTreeTable.getCellRect(selectedRow, 0, false);
                if (rect != null) {
                    if (!fTargetTreeTable.getVisibleRect().contains(rect)) {
                        fTargetTreeTable.scrollRowToVisible(selectedRow);
                    }
                }
            } else {
                fCurrentDifferenceNotifier.set(null);
            }

            // When disable reports true, the synchronizer is re-synced to the target bar on a
            // later EDT turn so the source trees follow any scroll done here.
            if (reSyncScroll) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fScrollBarSynchronizer.reSync(fScrollBarToSync);
                    }
                });
            }

            fSelectionInProgress.set(false);
        }
    }

    /**
     * Base for listeners that need the filtered result itself: on each notification it passes the
     * current result, or an empty result when none is available.
     */
    private abstract class ResultChangeAdapter extends OnlyEDTUIDataChangeListener {
        @Override
        public void changed() {
            changed(ComparisonUtils.getResultOrEmpty(fFilteredComparisonNotifier.get()));
        }

        protected abstract void changed(DiffResult<S, T> result);
    }


    /**
     * Waits for the comparison's result. An interruption or a failed computation yields an empty
     * merge result, so callers always receive a usable object.
     */
    private MergeDiffResult<S, T> getResult(MergeDiffComparison<S, T> comparison) {
        try {
            return (MergeDiffResult<S, T>) comparison.getResult().get();
        } catch (InterruptedException e) {
            return new EmptyMergeDiffResult<S, T>();
        } catch (ExecutionException e) {
            return new EmptyMergeDiffResult<S, T>();
        }
    }

    /**
     * Remembers expansion by cross-comparison ID rather than by difference object, so the state
     * survives new filtered results that contain new difference instances. On each new result, it
     * visits differences children first: a cached state is applied as is, and an uncached
     * difference is expanded when it has no changes or when it or some descendant is not
     * homogeneous. Other differences are left as they are.
     */
    private class FilteredTreeExpansionBehaviour extends ResultChangeAdapter implements ExpandableComponent<T> {
        private final Map<Integer, Boolean> fExpandedStateCache = new HashMap<Integer, Boolean>();
        private final Collection<ComparisonSide> fComparisonSides;

        FilteredTreeExpansionBehaviour() {
            fComparisonSides = fMergeUISideCustomization.getSourceSides();
        }

        @Override
        public void expand(T difference) {
            // The ID is computed over the source sides captured at construction.
            final int id = fMergeUITypeCustomization.getCrossComparisonID(difference, fComparisonSides);
            fExpandedStateCache.put(id, true);
        }

        @Override
        public void collapse(T difference) {
            final int id = fMergeUITypeCustomization.getCrossComparisonID(difference, fComparisonSides);
            fExpandedStateCache.put(id, false);
        }

        @Override
        protected void changed(DiffResult<S, T> result) {
            final ChildFirstGraphModelTraversal<S, T> childFirstGraphModelTraversal =
                new ChildFirstGraphModelTraversal<S, T>(result.getDifferenceGraphModel());
            final TargetDifferenceUtil<T> targetDifferenceUtil = fMergeUISideCustomization.getTargetDifferenceUtilFactory().create(result.getDifferenceGraphModel());
            final ChangesPredicate changesPredicate = fMergeUISideCustomization.getChangesPredicateFactory().create(result.getDifferenceGraphModel());
            childFirstGraphModelTraversal.traverse(new Closure<T>() {
                @Override
                public void execute(T difference) {
                    final Boolean expanded =
                        fExpandedStateCache.get(fMergeUITypeCustomization.getCrossComparisonID(difference, fComparisonSides));
                    if (expanded != null) {
                        setExpanded(difference, expanded);
                    } else {
                        if (!changesPredicate.hasChanges(difference) || !targetDifferenceUtil.isAndAllDescendantsAreHomogeneous(difference)) {
                            setExpanded(difference, true);
                        }
                    }
                }

                private void setExpanded(T difference, Boolean expanded) {
                    if (expanded) {
                        fExpansionLinker.expand(difference);
                    } else {
                        fExpansionLinker.collapse(difference);
                    }
                }
            });
        }
    }

    /**
     * The filtering task is reported as a background, indefinite task whose label comes from the
     * "progress.filtering" resource.
     */
    private static ProgressTaskDefinition getFilteringProgressDefinition() {
        return new DefinitionBuilder(ThreeWayResources.getString("progress.filtering"))
            .setBackground(true)
            .setIndefinite(true)
            .setReported(true)
            .create();
    }

    /**
     * Turns the difference-to-point map of one tree into the component-to-point map that the
     * layered pane reads, using each difference's sub UI component for this side. Differences
     * whose sub UI has no component on this side are dropped. get returns a read-only view of the
     * latest map, and listeners are kept in a copy-on-write list.
     */
    private class TreePositionMapAdapter implements ChangeNotifier<Map<JComponent, Point>> {
        private Map<JComponent, Point> fComponentLocations = Collections.emptyMap();
        private final Collection<ChangeNotifier.ChangeListener> fListeners = new CopyOnWriteArrayList<ChangeNotifier.ChangeListener>();


        private TreePositionMapAdapter(
            final ChangeNotifier<Map<T, Point>> subComparisonPositions,
            final ComparisonSide comparisonSide
        ) {
            subComparisonPositions.addListener(new ChangeNotifier.ChangeListener() {
                @Override
                public void changed() {
                    Map<JComponent, Point> componentLocations = new HashMap<JComponent, Point>(subComparisonPositions.get().size());
                    for (Map.Entry<T, Point> entry : subComparisonPositions.get().entrySet()) {
                        final JComponent component = fVisibleSubComparisons.get().get(entry.getKey()).getComponentForSide(comparisonSide);
                        if (component != null) {
                            componentLocations.put(component, entry.getValue());
                        }
                    }
                    fComponentLocations = componentLocations;
                    notifyListeners();
                }
            });
        }

        @Override
        public Map<JComponent, Point> get() {
            return Collections.unmodifiableMap(fComponentLocations);
        }

        private void notifyListeners() {
            for (ChangeNotifier.ChangeListener listener : fListeners) {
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
     * Fires row updates for the rows that showed sub UIs last time and for the rows showing them
     * now, so rows that lost a sub UI shrink and rows that gained one grow. It then repositions
     * the components. Example: previous rows {4} and current rows {7} give updates for row 4 and
     * then row 7.
     */
    private static class SubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>> {
        private final TargetTreeTable<S, T> fTargetTreeTable;
        private final Runnable fUpdateSubComparisonPositions;
        private final SetableChangeNotifier<Map<T, SubComparisonUI>> fVisibleSubComparisons;
        private Collection<Integer> fPreviousSubUIRows = Collections.emptyList();

        private SubUITreeTableUpdate(
            TargetTreeTable<S, T> targetTreeTable,
            Runnable updateSubComparisonPositions,
            SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons) {

            fTargetTreeTable = targetTreeTable;
            fUpdateSubComparisonPositions = updateSubComparisonPositions;
            fVisibleSubComparisons = visibleSubComparisons;
        }

        protected void updateTableRowsAndSubUIs() {
            if (fPreviousSubUIRows != null) {
                updateRows(fPreviousSubUIRows);
            }
            final Collection<Integer> currentRows = getRows(fVisibleSubComparisons.get().keySet());
            updateRows(currentRows);
            fPreviousSubUIRows = currentRows;
            fUpdateSubComparisonPositions.run();
        }

        /**
         * Indices outside 0 to row count minus 1, including the negative index for an undisplayed
         * difference, are ignored.
         */
        private void updateRows(Collection<Integer> rows) {
            TargetTreeTableModel<S, T> model = TargetTreeTable.getModel(fTargetTreeTable);
            for (int row : rows) {
                // check row
                if (row >= 0 && row < model.getRowCount()) {
                    model.fireTableRowsUpdated(row, row);
                }
            }
        }

        /**
         * Keeps every index, negative ones included; updateRows discards those out of range.
         */
        private Collection<Integer> getRows(Collection<T> differences) {
            TargetTreeTableModel<S, T> model = TargetTreeTable.getModel(fTargetTreeTable);
            Collection<Integer> rows = new ArrayList<Integer>(differences.size());
            for (T difference : differences) {
                TargetTreeNode<S, T> node = model.getRowForDifference(difference);
                int index = model.getRowIndex(node);
                rows.add(index);
            }
            return rows;
        }
    }

    /**
     * Reruns the row update whenever the set of visible sub comparison UIs changes.
     */
    private static class VisibleSubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>>
        extends SubUITreeTableUpdate<S, T>
        implements ChangeNotifier.ChangeListener {

        private VisibleSubUITreeTableUpdate(TargetTreeTable<S, T> targetTreeTable,
                                            Runnable updateSubComparisonPositions,
                                            SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons) {
            super(targetTreeTable, updateSubComparisonPositions, visibleSubComparisons);
        }

        @Override
        public void changed() {
            updateTableRowsAndSubUIs();
        }
    }

    /**
     * Reruns the row update on any expand or collapse, because rows below the change shift and
     * their sub UIs must move.
     */
    private static class ExpansionSubUITreeTableUpdate<S, T extends Difference<S> & Mergeable<S>>
        extends SubUITreeTableUpdate<S, T>
        implements ExpandableComponent<T> {

        private ExpansionSubUITreeTableUpdate(TargetTreeTable<S, T> targetTreeTable,
                                              Runnable updateSubComparisonPositions,
                                              SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons) {
            super(targetTreeTable, updateSubComparisonPositions, visibleSubComparisons);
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
     * Color spec used by the sub-UI adapter when no comparison is available; both color lookups
     * throw UnsupportedOperationException with a fixed message.
     */
    private static class NullComparisonUnsupportedColorCollection implements RenderColorSpec {

        @Override
        public Color getColor(ComparisonSide side) {
            throw new UnsupportedOperationException(getUnsupportedMessage());
        }

        @Override
        public Set<Color> getColorBars(ComparisonSide side) {
            throw new UnsupportedOperationException(getUnsupportedMessage());
        }

        private String getUnsupportedMessage() {
            return "Hierarchical UI doesn't support null comparisons";
        }

    }

}
