/*
 * Shows a two-way text comparison as one Swing list per source side, where each row is a
 * difference drawn as that side's snippet text. A listener on the instance-data notifier rebuilds
 * every list's model and cell renderer when the comparison data changes, and dispose removes that
 * listener. Each row's text gets line-diff highlights and find highlights combined over the same
 * base string. That text is drawn inside padding, background-color and color-bar renderers, and
 * one color handler per side is shared by the background and color-bar renderers. The merge target
 * side has no component.
 */
package com.mathworks.comparisons.text.tree.gui.list;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.color.TwoWaySourceColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.find.FindHighlightStringTransformer;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.list.BackgroundColorListCellRenderer;
import com.mathworks.comparisons.gui.list.ColorBarListCellRenderer;
import com.mathworks.comparisons.gui.list.OffsetPaddingListCellRenderer;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.util.DeferredChangeListener;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.text.tree.GUILineDiff;
import com.mathworks.comparisons.text.tree.LineDiffHighlightStringTransformer;
import com.mathworks.comparisons.text.tree.gui.CombinedHighlightStringTransformer;
import com.mathworks.comparisons.treeapi.build.two.TwoWayComparator;
import com.mathworks.comparisons.treeapi.util.FlatTreeModel;
import com.mathworks.comparisons.util.ColorUtils;
import com.mathworks.comparisons.util.SerializingColorManager;
import com.mathworks.comparisons.util.Side;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.collections15.Closure;
import org.apache.commons.collections15.Transformer;

public class TextDiffSubComparisonUI implements SubComparisonUI {
    /**
     * Every Side constant is treated as a source side; each gets its own list, and the change
     * listener updates all of them.
     */
    private static final Collection<ComparisonSide> SOURCE_SIDES = ImmutableList.copyOf(Side.values());

    private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> fInstanceDataNotifier;
    private final Map<ComparisonSide, TextDiffList> fDiffListMap;
    private final DeferredChangeListener<SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>,
            SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> fUIDataChangeListener;
    private final FindAppSet fFindAppSet;

    public TextDiffSubComparisonUI(final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> instanceDataNotifier,
                                   UIServiceSet uiServiceSet) {
        // fInstanceDataNotifier and fFindAppSet must be assigned before the lists are created
        // below, because each TextDiffList constructor immediately builds its model and renderer
        // from them.
        fInstanceDataNotifier = instanceDataNotifier;
        fFindAppSet = uiServiceSet.getFindAppSet();
        fDiffListMap = new HashMap<>(SOURCE_SIDES.size());
        for (ComparisonSide side : SOURCE_SIDES) {
            fDiffListMap.put(side, new TextDiffList(side));
        }
        // On each change, every side's model and renderer are rebuilt from the new instance data;
        // the listener stays registered until dispose.
        fUIDataChangeListener = PureDeferredChangeListener.from(new Closure<SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>>() {
            @Override
            public void execute(SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>> subUIInstanceData) {
                for (ComparisonSide side : SOURCE_SIDES) {
                    fDiffListMap.get(side).updateSubUI(subUIInstanceData);
                }
            }
        });
        // Registration follows the loop, so every side is already in the map whenever the listener
        // runs.
        instanceDataNotifier.addListener(fUIDataChangeListener);
    }

    @Override
    public JComponent getComponentForSide(ComparisonSide side) {
        // The merge target has no list here, so callers get null for it; other sides are looked up
        // in the map, which gives null for a side that is not a Side constant.
        if (side.equals(TwoWayMergeChoice.TARGET)) {
            return null;
        }
        return fDiffListMap.get(side);
    }

    @Override
    public void dispose() {
        // Detaches the listener registered in the constructor, so later data changes no longer
        // rebuild these lists.
        fInstanceDataNotifier.removeListener(fUIDataChangeListener);
    }

    /**
     * Highlights line-level differences for one fixed side: every difference is mapped to the
     * given side and to the modified color, whatever its content.
     */
    private static LineDiffHighlightStringTransformer<TextSnippet, TwoSourceDifference<TextSnippet>>
    makeLineDiffHighlightingStringTransformer(final ComparisonSide side) {
        return new LineDiffHighlightStringTransformer<TextSnippet, TwoSourceDifference<TextSnippet>>(
                makeGUILineDiff(),
                (TwoSourceDifference<TextSnippet> difference) -> side,
                (TwoSourceDifference<TextSnippet> difference) -> ColorUtils.MODIFIED_COLOR);
    }

    /**
     * Line-diff engine for text snippets: snippets become text through SnippetToString, and lines
     * are compared by a TwoWayComparator over a flat tree model; the factory ignores its monitor
     * argument.
     */
    public static GUILineDiff<TextSnippet, TwoSourceDifference<TextSnippet>> makeGUILineDiff() {
        return new GUILineDiff<>(new SnippetToString(),
                new TwoWayMergeUICustomization<TextSnippet, TwoSourceDifference<TextSnippet>>(false), (mapper, monitor)
                -> new TwoWayComparator<>(mapper, new FlatTreeModel.Factory<>()));
    }

    /**
     * Null-safe snippet-to-text mapping: a null snippet gives null instead of throwing.
     */
    private static class SnippetToString implements Transformer<TextSnippet, String> {
        @Override
        public String transform(TextSnippet input) {
            return input == null ? null : input.getText();
        }
    }

    /**
     * Lists every difference of the comparison from one side's point of view; that side fixes both
     * the snippet shown and the color handler used.
     */
    private class TextDiffList extends JList<TwoSourceDifference<TextSnippet>> {
        private final ComparisonSide fComparisonSide;

        public TextDiffList(ComparisonSide side) {
            fComparisonSide = side;
            // The component name is derived from the side's component ID plus a fixed suffix.
            setName(GUIUtil.getComponentIDForSide(fComparisonSide) + "TextDiffList");
            // A fixed cell height keeps every row at the shared minimum table row height without
            // measuring each row.
            setFixedCellHeight(TableUtils.minRowHeight());
            // Builds the first model and renderer from the current data, before any change
            // notification arrives.
            this.updateSubUI(fInstanceDataNotifier.get());
        }

        private void updateSubUI(
                SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>
                        instanceData) {
            DifferenceSet<TextSnippet, TwoSourceDifference<TextSnippet>> diffSet
                    = ComparisonUtils.getResultOrEmpty(instanceData.getComparison()).getDifferences();
            // Both model and renderer are replaced on every update, because the renderer's color
            // handler holds the comparison and parent colors of this instance data.
            setModel(new TextDiffListModel(diffSet));
            setCellRenderer(createCellRenderer(instanceData));
        }

        private ListCellRenderer<TwoSourceDifference<TextSnippet>> createCellRenderer(
                SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>
                        instanceData) {
            final RenderColorSpec colorSpec = instanceData.getParentItemColors();
            // One handler serves both the background and color-bar renderers; fComparisonSide must
            // be a Side, or the cast throws ClassCastException.
            final TwoWaySourceColorHandlers<TextSnippet, TwoSourceDifference<TextSnippet>> colorHandler
                    = new TwoWaySourceColorHandlers<>(
                    SerializingColorManager.getInstance().getCurrentProfile(),
                    instanceData.getComparison(),
                    (Side) fComparisonSide, colorSpec);
            // Wrapping order: the highlighted text renderer is padded, then given a background,
            // and the color-bar renderer is outermost.
            ListCellRenderer<TwoSourceDifference<TextSnippet>> baseRenderer = createBaseRenderer();
            ListCellRenderer<TwoSourceDifference<TextSnippet>> padded =
                    new OffsetPaddingListCellRenderer<>(baseRenderer);
            ListCellRenderer<TwoSourceDifference<TextSnippet>> withBackground =
                    new BackgroundColorListCellRenderer<>(padded, colorHandler);
            return new ColorBarListCellRenderer<>(withBackground, colorHandler);
        }

        private ListCellRenderer<TwoSourceDifference<TextSnippet>> createBaseRenderer() {
            final SnippetToString mapper = new SnippetToString();
            // Row text is the snippet on this list's side; a difference with no snippet there
            // gives null.
            final Function<TwoSourceDifference<TextSnippet>, String> itemToString =
                    (TwoSourceDifference<TextSnippet> input) -> mapper.transform(input.getSnippet(fComparisonSide));
            // Line-diff highlights are added before find highlights, and both apply to the text
            // from itemToString.
            return new StringHighlightListCellRenderer<>(
                    new CombinedHighlightStringTransformer<>(Arrays.asList(
                            makeLineDiffHighlightingStringTransformer(fComparisonSide),
                            new FindHighlightStringTransformer<>(
                                    fFindAppSet,
                                    itemToString)),
                            itemToString));
        }
    }
}
