/*
 * Builds a Swing panel around the hierarchical merge window for text files and drives it, as
 * either a two-way or a three-way merge. A static factory reads the files, builds a comparison
 * type from the line-tree, filter and find plugins, and passes the constructor a factory of
 * DocumentRooted comparisons. Each DocumentRooted auto-merges its delegate's result, and Result
 * then regraphs that result under one synthetic root. The constructor feeds the first comparison
 * to the base notifier, the filtered notifier and merge mode alike, and links find, next/previous
 * and the changes-only check box through shared change notifiers. main shows the panel on the
 * event thread and only then starts merge mode.
 */
package com.mathworks.comparisons.examples.textmerge;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.ImmutableComparisonCollection;
import com.mathworks.comparisons.difference.ImmutableGraphBuilder;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.TextDifference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.three.ImmutableThreeSrcCollection;
import com.mathworks.comparisons.difference.three.ThreeWayDifference;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.filter.definitions.AlwaysIncludeFilterDefinition;
import com.mathworks.comparisons.filter.definitions.ChangedDifferenceFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.IncludeIfIncludedDescendantsFilterDefinition;
import com.mathworks.comparisons.filter.model.DefaultMergeFilterPlugin;
import com.mathworks.comparisons.gui.hierarchical.HierarchicalUI;
import com.mathworks.comparisons.gui.hierarchical.LocationUtils;
import com.mathworks.comparisons.gui.hierarchical.TextandIcon;
import com.mathworks.comparisons.gui.hierarchical.find.FindClient;
import com.mathworks.comparisons.gui.hierarchical.find.FindController;
import com.mathworks.comparisons.gui.hierarchical.find.FindCriteria;
import com.mathworks.comparisons.gui.hierarchical.find.FindPlugin;
import com.mathworks.comparisons.gui.hierarchical.find.ImmutableFindAppSet;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.find.NextPreviousFindCriteria;
import com.mathworks.comparisons.gui.hierarchical.find.ThreeDiffFindPlugin;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.ThreeWayMergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.gui.hierarchical.resources.GUIResourceUtil;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWaySideHeadings;
import com.mathworks.comparisons.gui.hierarchical.util.SwingUIServiceSet;
import com.mathworks.comparisons.gui.scrolling.LinkScrollBarsSetting;
import com.mathworks.comparisons.gui.util.SettableDeferredChangeNotifier;
import com.mathworks.comparisons.main.BasicComparisonServiceSet;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MergeModeListener;
import com.mathworks.comparisons.merge.MergeModeNotifier;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MetricsListener;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.review.json.EmptyFilterMapFactory;
import com.mathworks.comparisons.review.json.JsonNodeSectionType;
import com.mathworks.comparisons.review.json.JsonTreeWalker;
import com.mathworks.comparisons.review.util.JsonInformation;
import com.mathworks.comparisons.scm.FileInformation;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.text.tree.BaseTreeTextComparisonType;
import com.mathworks.comparisons.text.tree.GroupedTextComparison;
import com.mathworks.comparisons.text.tree.ThreeTextComparison;
import com.mathworks.comparisons.text.tree.TreeTextDataType;
import com.mathworks.comparisons.text.tree.TwoTextComparison;
import com.mathworks.comparisons.text.tree.TwoTreeTextComparisonType;
import com.mathworks.comparisons.text.tree.merge.TextMergeComparison;
import com.mathworks.comparisons.text.tree.merge.ThreeTextMergeDifference;
import com.mathworks.comparisons.text.tree.merge.TwoTextMergeDifference;
import com.mathworks.comparisons.text.tree.plugin.TwoTextFindPlugin;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.SettableNotifyOnChange;
import com.mathworks.comparisons.util.Side;
import com.mathworks.comparisons.util.exception.ThrowingFactory;
import com.mathworks.widgets.find.FindDialog;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Example of what a comparison type does to show its comparison in the hierarchical window
 * ({@link HierarchicalUI}): a two-way merge of two text files, or a three-way merge of three
 * (base, theirs, mine). It gives the type a {@link TextLinesTreeUIPlugin} with the filter and
 * find plugins, hangs the lines under one document-level difference (the window shows the
 * children of a single, hidden root), and wires merge mode, filtering, next/previous and find.
 * With --json it prints the review JSON of the two-way comparison instead.
 *
 * <pre>java ... TextMergeWindow left.txt right.txt
 * java ... TextMergeWindow base.txt theirs.txt mine.txt
 * java ... TextMergeWindow --json left.txt right.txt</pre>
 */
public class TextMergeWindow<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> {
    /**
     * Lets every difference through; it is the filter the window starts with.
     */
    public static final FilterDefinition ALL = new AlwaysIncludeFilterDefinition();
    /**
     * The descendants wrapper keeps a difference when any difference beneath it is kept, so a
     * parent such as the document root stays visible while any of its lines are shown as changed.
     */
    public static final FilterDefinition CHANGES_ONLY =
            new IncludeIfIncludedDescendantsFilterDefinition(new ChangedDifferenceFilterDefinition());

    /**
     * Holds the unfiltered comparison that getComparison and getTargetText read; it is given
     * SwingUtilities::invokeLater as its way to deliver changes, so its listeners are called on
     * the event thread.
     */
    private final SettableDeferredChangeNotifier<MergeDiffComparison<LineGroupedTextSnippet, T>> fBase;
    /**
     * The current location in the tree, shared by the window and find; it starts empty and the
     * listener on found moves it.
     */
    private final SettableChangeNotifier<LocationPath> fLocation = new SettableNotifyOnChange<>(LocationUtils.empty());
    /**
     * Starts null and is replaced by step with the next/previous criteria; the find controller's
     * plugin factory reads whatever value it holds at each search.
     */
    private final SettableChangeNotifier<FindCriteria> fCriteria = new SettableNotifyOnChange<>(null);
    /**
     * Starts at ALL, is switched by the check box, and is handed to the merge mode listener, which
     * filters with it.
     */
    private final SettableChangeNotifier<FilterDefinition> fFilter = new SettableNotifyOnChange<>(ALL);
    private final FindController fFindController;
    private final FindClient fFindClient;
    private final NextPreviousFindCriteria fNextPrevious;
    /**
     * Stays out of merge mode until startMerge is called; the window and the merge mode listener
     * both watch it.
     */
    private final MergeMode fMergeMode = new MergeMode();
    private final JPanel fPanel = new JPanel(new BorderLayout());

    private TextMergeWindow(ComparisonServiceSet services, MergeUISideCustomization customization,
                            ThrowingFactory<MergeDiffComparison<LineGroupedTextSnippet, T>> factory,
                            ComparisonCollection<StringSource> sources, List<File> files,
                            ComparisonCollection<TextandIcon> headings) throws ComparisonException {
        // The comparison shown until merge mode starts is the first one merge mode takes.
        MergeDiffComparison<LineGroupedTextSnippet, T> first = factory.create();
        // The first call to merges takes first and clears the reference, so entering merge mode
        // reuses the comparison already on screen rather than computing it again; each later call
        // builds a new one from factory. getAndSet means first is handed out at most once, even
        // when two threads ask at the same time.
        AtomicReference<MergeDiffComparison<LineGroupedTextSnippet, T>> unused = new AtomicReference<>(first);
        ThrowingFactory<MergeDiffComparison<LineGroupedTextSnippet, T>> merges = () -> {
            MergeDiffComparison<LineGroupedTextSnippet, T> comparison = unused.getAndSet(null);
            return comparison == null ? factory.create() : comparison;
        };
        // Starts at the same comparison as fBase; the merge mode listener replaces it with the
        // filtered comparison once merging starts.
        SettableDeferredChangeNotifier<MergeDiffComparison<LineGroupedTextSnippet, T>> filtered =
                new SettableDeferredChangeNotifier<>(first, SwingUtilities::invokeLater);
        fBase = new SettableDeferredChangeNotifier<>(first, SwingUtilities::invokeLater);

        // Find and next/previous step through the locations the filtered comparison's FindPlugin
        // lists; each result they reach becomes the current location.
        SettableChangeNotifier<LocationPath> found = new SettableNotifyOnChange<>(LocationUtils.empty());
        // The plugin factory is run for each search, so it always uses the filtered comparison and
        // the criteria current at that moment; a filter change or new criteria needs no new
        // controller.
        fFindController = FindController.newInstance(fLocation, found, fCriteria, () -> {
            MergeDiffComparison<LineGroupedTextSnippet, T> comparison = filtered.get();
            return comparison.getType().getPlugin(FindPlugin.class).create(comparison, fCriteria.get());
        });
        // A search that finds nothing reports an empty path, and this check leaves the current
        // location where it was instead of clearing it.
        found.addListener(() -> {
            if (!found.get().isEmpty()) {
                fLocation.set(found.get());
            }
        });
        // One criteria object is reused for every step; it is built from the side customization,
        // so it is made for the two-way or three-way layout.
        fNextPrevious = new NextPreviousFindCriteria(customization);
        ImmutableFindAppSet findAppSet = new ImmutableFindAppSet(fFindController, found, fCriteria);
        fFindClient = new FindClient(findAppSet, () -> fPanel);

        // A single-thread executor runs the user's merge actions one at a time, in the order they
        // are submitted, away from the event thread; the daemon flag keeps this thread from
        // holding the JVM open once the frame has closed.
        ExecutorService userActions = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Merge actions");
            thread.setDaemon(true);
            return thread;
        });
        SwingUIServiceSet uiServices = new SwingUIServiceSet(findAppSet, services, userActions);
        // This listener has to be registered before startMerge, because MergeMode.start notifies
        // only the listeners present at the moment it is called.
        fMergeMode.addListener(new MergeModeListener<>(services, uiServices, fFilter, filtered, fBase, merges));

        // Files are paired with sides by index, so files must follow the order of getSourceSides.
        // twoWay passes left then right; threeWay passes theirs, base, mine.
        List<ComparisonSide> sides = customization.getSourceSides();
        ImmutableComparisonCollection.Builder<FileInformation> fileInformation = new ImmutableComparisonCollection.Builder<>();
        for (int i = 0; i < sides.size(); i++) {
            fileInformation.set(sides.get(i), fileInformation(files.get(i)));
        }
        // The window receives both the filtered and the base notifier; before merge mode starts
        // they hold the same comparison.
        HierarchicalUI<LineGroupedTextSnippet, T> window = new HierarchicalUI<>(new LinkScrollBarsSetting(), fLocation,
                uiServices, filtered, fBase, customization, fileInformation.build(), headings,
                new SettableNotifyOnChange<>(sources), fMergeMode);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Both step buttons share one find controller with the find dialog, so a step starts from
        // the current location, even when that location came from a search.
        toolBar.add(button("Previous Difference", () -> step(false)));
        toolBar.add(button("Next Difference", () -> step(true)));
        toolBar.add(button("Find...", this::showFindDialog));
        JCheckBox changesOnly = new JCheckBox("Show changes only");
        // The check box only switches between the two shared definitions; the merge mode listener,
        // which watches fFilter, does the refiltering.
        changesOnly.addActionListener(e -> fFilter.set(changesOnly.isSelected() ? CHANGES_ONLY : ALL));
        toolBar.add(changesOnly);
        // WHEN_IN_FOCUSED_WINDOW makes Ctrl+F open find whenever the frame holding the panel has
        // focus, even when the focus is inside the tree.
        fPanel.registerKeyboardAction(e -> showFindDialog(), KeyStroke.getKeyStroke("ctrl F"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        fPanel.add(toolBar, BorderLayout.NORTH);
        fPanel.add(window.getComponent(), BorderLayout.CENTER);
    }

    /**
     * A two-way merge into a copy of the right file.
     */
    public static TextMergeWindow<?> twoWay(File left, File right, ComparisonServiceSet services) throws Exception {
        StringSource leftSource = read(left);
        StringSource rightSource = read(right);
        // The target begins as empty text named "Merged"; the merge comparison writes the merged
        // lines into it.
        StringSource target = new StringSource("Merged", "", StandardCharsets.UTF_8);
        // The two-way filter and find plugins go with this type; the comparison and its filtered
        // copies report it, so getPlugin finds them.
        ComparisonType type = type(DefaultMergeFilterPlugin.forTwoWay(), new TwoTextFindPlugin());
        // Sources are keyed by the two sides plus the merge target, the same keys used for the
        // headings below.
        ComparisonCollection<StringSource> sources = new ImmutableComparisonCollection.Builder<StringSource>()
                .set(Side.LEFT, leftSource).set(Side.RIGHT, rightSource).set(TwoWayMergeChoice.TARGET, target).build();
        ComparisonCollection<TextandIcon> headings = new ImmutableComparisonCollection.Builder<TextandIcon>()
                .set(Side.LEFT, heading(left.getName(), Side.LEFT)).set(Side.RIGHT, heading(right.getName(), Side.RIGHT))
                .set(TwoWayMergeChoice.TARGET, heading("Merged", TwoWayMergeChoice.TARGET)).build();
        // One empty snippet stands for the whole document on every side; the synthetic root
        // carries it and it matches no line of either file.
        LineGroupedTextSnippet document = new LineGroupedTextSnippet(Collections.emptyList());
        MergeUISideCustomization customization = new TwoWayMergeUICustomization<>(false);
        // Each call of this factory compares the two files again from scratch. Right is passed as
        // the side the merge starts from, so the target begins as a copy of the right file.
        return new TextMergeWindow<>(services, customization, () -> new DocumentRooted<>(
                TextMergeComparison.forTwoWay(new GroupedTextComparison(new TwoTextComparison(leftSource, rightSource,
                        TwoTreeTextComparisonType.withoutMerge())), Side.RIGHT, target, services.getLogger()), type,
                customization.getSourceSides(), () -> {
            // The supplier runs once per comparison result, so each result gets its own root
            // difference.
            TwoTextMergeDifference<LineGroupedTextSnippet> root = new TwoTextMergeDifference<>(
                    new TextDifference<>(leftSource, rightSource, document, document), target);
            // The root's target choice is set to the right side, the same side the merge starts
            // from, so the root has a target snippet like the lines beneath it.
            root.setTargetSnippetChoice(Side.RIGHT, document);
            return root;
        }), sources, List.of(left, right), headings);
    }

    /**
     * A three-way merge into a copy of mine, with the changes that do not conflict merged
     * automatically.
     */
    public static TextMergeWindow<?> threeWay(File base, File theirs, File mine, ComparisonServiceSet services) throws Exception {
        // This constructor takes base, mine, theirs in that order, which differs from the
        // command-line order base, theirs, mine.
        ImmutableThreeSrcCollection<StringSource> sources = new ImmutableThreeSrcCollection<>(read(base), read(mine), read(theirs));
        // The target starts empty; forThreeWay below is given mine as the side to start from, so
        // it begins as a copy of mine.
        StringSource target = new StringSource("Merged", "", StandardCharsets.UTF_8);
        // The find plugin matches on a snippet's text, the same text the tree rows show.
        ComparisonType type = type(DefaultMergeFilterPlugin.forThreeWay(), new ThreeDiffFindPlugin<>(TextSnippet::getText));
        LineGroupedTextSnippet document = new LineGroupedTextSnippet(Collections.emptyList());
        // The window's sources are keyed by the three source choices plus the merge target.
        ComparisonCollection<StringSource> allSources = new ImmutableComparisonCollection.Builder<StringSource>()
                .set(ThreeWaySourceChoice.THEIRS, sources.getTheirs()).set(ThreeWaySourceChoice.BASE, sources.getBase())
                .set(ThreeWaySourceChoice.MINE, sources.getMine()).set(ThreeWayMergeChoice.TARGET, target).build();
        MergeUISideCustomization customization = new ThreeWayMergeUISideCustomization<>(new ThreeSourceColorProfile());
        return new TextMergeWindow<>(services, customization, () -> new DocumentRooted<>(TextMergeComparison.forThreeWay(
                new ThreeTextComparison(sources), ThreeWaySourceChoice.MINE, target, services), type,
                customization.getSourceSides(), () -> {
                    // All three sides carry the same empty document snippet, and the three flags
                    // are false, so the root is built to sit above the lines and not be a change
                    // itself.
                    ThreeTextMergeDifference<LineGroupedTextSnippet> root = new ThreeTextMergeDifference<>(
                            new ThreeWayDifference<>(document, document, document, false, false, false,
                                    new ImmutableThreeSrcCollection<>(sources.getBase(), sources.getMine(), sources.getTheirs())), target);
                    // The root takes mine as its target choice, the same side the merge starts
                    // from.
                    root.setTargetSnippetChoice(ThreeWaySourceChoice.MINE, document);
                    return root;
                }), allSources, List.of(theirs, base, mine), new ThreeWaySideHeadings());
    }

    /**
     * The review JSON of the two-way comparison of the lines that {@link #twoWay} merges, with no
     * filters: one node per line group, named by its text on each side.
     */
    public static String json(File left, File right) throws Exception {
        // The same two-file line comparison that twoWay wraps, used here without the merge
        // comparison or the synthetic root.
        Comparison comparison = new GroupedTextComparison(new TwoTextComparison(read(left), read(right),
                TwoTreeTextComparisonType.withoutMerge()));
        // Every node gets the default section and no image, and is named by its line text on each
        // side.
        return JsonTreeWalker.generateJson(new JsonInformation<LineGroupedTextSnippet>() {
            @Override
            public JsonNodeSectionType getSectionType(TwoSourceDifference<LineGroupedTextSnippet> difference,
                    DiffResult<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> result) {
                return JsonNodeSectionType.DEFAULT;
            }

            @Override
            public Optional<File> getImage(TwoSourceDifference<LineGroupedTextSnippet> difference, ComparisonSide side) {
                return Optional.absent();
            }

            @Override
            public String getName(TwoSourceDifference<LineGroupedTextSnippet> difference, LineGroupedTextSnippet lines, Side side) {
                return lines.getText();
            }

            @Override
            public void close() {
            }
        }, (DiffResult) comparison.getResult().get(), new EmptyFilterMapFactory<>().createFilterMap(comparison));
    }

    public static void main(String[] args) throws Exception {
        // The --json form is checked first, so three arguments that begin with --json are never
        // read as the three files of a three-way merge.
        if (args.length == 3 && args[0].equals("--json")) {
            System.out.println(json(new File(args[1]), new File(args[2])));
            return;
        }
        // Any other number of arguments prints the usage and ends with exit status 2.
        if (args.length != 2 && args.length != 3) {
            System.err.println("usage: TextMergeWindow LEFT RIGHT | TextMergeWindow BASE THEIRS MINE | TextMergeWindow --json LEFT RIGHT");
            System.exit(2);
        }
        // The services keep their files in the JVM's temporary directory.
        ComparisonServiceSet services = new BasicComparisonServiceSet(new File(System.getProperty("java.io.tmpdir")));
        TextMergeWindow<?> window = args.length == 2
                ? twoWay(new File(args[0]), new File(args[1]), services)
                : threeWay(new File(args[0]), new File(args[1]), new File(args[2]), services);
        // invokeAndWait builds and shows the frame on the event thread, and the main thread waits
        // for it, so the window is visible before merging starts.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame(args.length == 2 ? "Two-Way Text Merge" : "Three-Way Text Merge");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(window.getComponent());
            frame.setSize(1200, 800);
            frame.setVisible(true);
        });
        // Called from the main thread once the frame is up; merge mode is what swaps in the merge
        // comparison and adds the target column.
        window.startMerge();
    }

    public JComponent getComponent() {
        return fPanel;
    }

    /**
     * Enters merge mode: the merge comparison is built and filtered, and the target appears.
     */
    public void startMerge() {
        fMergeMode.start();
    }

    public SettableChangeNotifier<FilterDefinition> getFilter() {
        return fFilter;
    }

    public FindClient getFindClient() {
        return fFindClient;
    }

    /**
     * The merge comparison the window shows, before filtering.
     */
    public MergeDiffComparison<LineGroupedTextSnippet, T> getComparison() {
        return fBase.get();
    }

    /**
     * The text merged so far.
     */
    public String getTargetText() {
        // The cast holds because every factory in this class wraps its comparison in
        // DocumentRooted; the delegate owns the target document, and its text is the merge so far.
        return ((DocumentRooted<T>) fBase.get()).fDelegate.getTargetDocument().getText();
    }

    /**
     * Moves the current location to the next or previous change.
     */
    public void step(boolean forward) {
        // Replacing the criteria with next/previous before each step turns the find controller's
        // next search into a move between changes, even if the find dialog set text criteria
        // before.
        fCriteria.set(fNextPrevious);
        if (forward) {
            fFindController.next();
        } else {
            fFindController.previous();
        }
    }

    private void showFindDialog() {
        FindDialog.showFor(fFindClient);
    }

    /**
     * The source is named after the file, without its directory; the content is read as UTF-8.
     */
    private static StringSource read(File file) throws Exception {
        return new StringSource(file.getName(), Files.readString(file.toPath()), StandardCharsets.UTF_8);
    }

    private static ComparisonType type(Object filterPlugin, Object findPlugin) {
        // The type offers exactly three plugins: tree display, filtering and find. The window and
        // the find controller look them up by class.
        return new BaseTreeTextComparisonType(TreeTextDataType.lineGrouped(),
                List.of(new TextLinesTreeUIPlugin<>(), filterPlugin, findPlugin)) { };
    }

    private static TextandIcon heading(String text, ComparisonSide side) {
        return new TextandIcon() {
            @Override
            public Icon getIcon() {
                // Icons come from the two-way set, keyed by side, and the target heading in twoWay
                // looks up its icon the same way.
                return GUIResourceUtil.TWO_WAY_ICONS.get(side);
            }

            @Override
            public String getIconDescription() {
                return null;
            }

            @Override
            public String getText() {
                return text;
            }
        };
    }

    private static FileInformation fileInformation(File file) {
        return new FileInformation() {
            @Override
            public File getFile() {
                return file;
            }

            @Override
            public Map<String, String> getProperties() {
                // Each source reports a single property, its absolute path.
                return Map.of("Path", file.getAbsolutePath());
            }
        };
    }

    private static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }

    /**
     * The merge mode of a window that merges from the start.
     */
    private static class MergeMode implements MergeModeNotifier {
        /**
         * The copy-on-write list lets start iterate while another thread adds a listener, without
         * a ConcurrentModificationException.
         */
        private final List<Listener> fListeners = new CopyOnWriteArrayList<>();
        /**
         * volatile makes the flag set by start visible to isMergeMode on any thread, such as the
         * event thread or the merge-action thread.
         */
        private volatile boolean fMergeMode = false;

        @Override
        public boolean isMergeMode() {
            return fMergeMode;
        }

        @Override
        public void addListener(Listener listener) {
            fListeners.add(listener);
        }

        /**
         * Each call sets the flag and notifies every listener registered so far; calling it twice
         * notifies them twice.
         */
        void start() {
            fMergeMode = true;
            fListeners.forEach(Listener::startMerge);
        }
    }

    /**
     * A text merge comparison whose lines hang under one document-level difference, which is no
     * line of either file and takes part in no merge, and whose type offers the window's plugins.
     * Its result is auto-merged once (a two-way merge has nothing to auto-merge).
     */
    private static class DocumentRooted<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>>
            implements MergeDiffComparison<LineGroupedTextSnippet, T> {
        private final TextMergeComparison<T> fDelegate;
        private final ComparisonType fType;
        private final ListenableFuture<MergeDiffResult<LineGroupedTextSnippet, T>> fResult;

        DocumentRooted(TextMergeComparison<T> delegate, ComparisonType type, List<ComparisonSide> sides, Supplier<T> root) {
            fDelegate = delegate;
            fType = type;
            // The direct executor runs this step on the thread that completes the delegate's
            // result. The auto-merge happens before the result is wrapped, so listeners of the
            // wrapped result see merged lines from the start.
            fResult = Futures.transform(delegate.getResult(), result -> {
                result.doAutoMerge();
                return new Result<>(result, root.get(), sides);
            }, MoreExecutors.directExecutor());
        }

        /**
         * The same future is returned each time, so the auto-merge and the regraphing happen only
         * once per comparison.
         */
        @Override
        public ListenableFuture<MergeDiffResult<LineGroupedTextSnippet, T>> getResult() {
            return fResult;
        }

        @Override
        public ComparisonType getType() {
            return fType;
        }

        @Override
        public void completeMerge(boolean flag) throws ComparisonException {
            fDelegate.completeMerge(flag);
        }

        @Override
        public void dispose() {
            fDelegate.dispose();
        }
    }

    /**
     * Delegates everything to the wrapped result except the difference graph, which it rebuilds
     * under the synthetic root.
     */
    private static class Result<S, T extends Difference<S> & Mergeable<S>> implements MergeDiffResult<S, T> {
        private final MergeDiffResult<S, T> fDelegate;
        private final HierarchicalSideGraphModel<T> fGraph;

        Result(MergeDiffResult<S, T> delegate, T root, List<ComparisonSide> sides) {
            fDelegate = delegate;
            // The builder takes the given sides, and its callback does nothing.
            ImmutableGraphBuilder<T> graph = ImmutableGraphBuilder.forDiffSides(list -> { }, sides);
            // The root has a null parent and is added under the first side only.
            graph.add(root, null, sides.get(0));
            // Only the delegate's root differences are hung under the new root, each one on every
            // side where it has a snippet. For example, a line that exists only on the left
            // becomes a child of the root on the left side alone.
            for (T line : delegate.getDifferenceGraphModel().getRoots()) {
                for (ComparisonSide side : sides) {
                    if (line.getSnippet(side) != null) {
                        graph.add(root, line, side);
                    }
                }
            }
            fGraph = graph.build();
        }

        @Override
        public HierarchicalSideGraphModel<T> getDifferenceGraphModel() {
            return fGraph;
        }

        @Override
        public DifferenceSet<S, T> getDifferences() {
            return fDelegate.getDifferences();
        }

        @Override
        public Map<T, ? extends MergeComparison<?>> getSubComparisons() {
            return fDelegate.getSubComparisons();
        }

        @Override
        public MergeSet<S, T> getMergeSet() {
            return fDelegate.getMergeSet();
        }

        @Override
        public MergeMetrics getMergeMetrics() {
            return fDelegate.getMergeMetrics();
        }

        @Override
        public void addListener(MetricsListener listener) {
            fDelegate.addListener(listener);
        }

        @Override
        public void removeListener(MetricsListener listener) {
            fDelegate.removeListener(listener);
        }

        @Override
        public void doAutoMerge() {
            fDelegate.doAutoMerge();
        }

        @Override
        public Score getScore() {
            return fDelegate.getScore();
        }
    }
}
