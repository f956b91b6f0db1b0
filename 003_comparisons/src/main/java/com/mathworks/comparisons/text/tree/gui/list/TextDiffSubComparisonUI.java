/*
 * Shows a two-way text comparison as a pair of Swing lists, one for the left source and one for
 * the right, each listing every difference of the current comparison. Both lists read the
 * comparison and the parent colors from the shared instance-data notifier. When the notifier
 * reports a change, each list rebuilds its model and its renderer. A list's renderer stacks a
 * highlighted-string renderer, holding line-diff and find highlights on that side's snippet text,
 * under padding, background-color and color-bar renderers. One instance is created per notifier,
 * and dispose detaches its listener.
 */
package com.mathworks.comparisons.text.tree.gui.list;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.color.TwoWaySourceColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.find.FindHighlightStringTransformer;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.list.BackgroundColorListCellRenderer;
import com.mathworks.comparisons.gui.list.ColorBarListCellRenderer;
import com.mathworks.comparisons.gui.list.OffsetPaddingListCellRenderer;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.gui.util.UIDataChangeListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.text.tree.LineDiffHighlightStringTransformer;
import com.mathworks.comparisons.text.tree.gui.CombinedHighlightStringTransformer;
import com.mathworks.comparisons.util.ColorUtils;
import com.mathworks.comparisons.util.SerializingColorManager;
import com.mathworks.comparisons.util.Side;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.collections15.Transformer;

public class TextDiffSubComparisonUI implements SubComparisonUI{
    private final UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> fInstanceDataNotifier;
    private final FindAppSet fFindAppSet;

    /**
     * Holds one list per entry of SOURCE_SIDES, and getComponentForSide looks sides up here.
     */
    private final Map<ComparisonSide, TextDiffList> fDiffListMap;
    private final UIDataChangeListener<Void> fUIDataChangeListener;

    /**
     * Only these two sides get a list, and TextDiffList casts its side to Side, which holds for
     * both values.
     */
    private static final Collection<ComparisonSide> SOURCE_SIDES = Arrays.<ComparisonSide>asList(
            Side.LEFT, Side.RIGHT
    );

    public TextDiffSubComparisonUI(
            UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>>>> dataNotifier,
            UIServiceSet uiServiceSet) {
        // Both fields are assigned before the lists are built, because each TextDiffList
        // constructor calls updateSubUI, which reads fInstanceDataNotifier and, through
        // createBaseRenderer, fFindAppSet.
        fInstanceDataNotifier = dataNotifier;
        fFindAppSet = uiServiceSet.getFindAppSet();

        fDiffListMap  = new HashMap<ComparisonSide, TextDiffList>(SOURCE_SIDES.size());
        for (final ComparisonSide side : SOURCE_SIDES) {
            fDiffListMap.put(side, new TextDiffList(side));
        }

        // On any data change both lists drop their old model and renderer, so a new comparison
        // result or new parent colors show up in full.
        fUIDataChangeListener = new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                for (ComparisonSide side : SOURCE_SIDES) {
                    // This iterates SOURCE_SIDES, so exactly the lists built in the constructor
                    // are refreshed.
                    fDiffListMap.get(side).updateSubUI();
                }
            }
        };

        // The notifier keeps this listener until dispose removes it.
        dataNotifier.addListener(fUIDataChangeListener);
    }

    @Override
    public JComponent getComponentForSide(ComparisonSide side) {
        // The merge target has no text list, so no component is given for it; any other side
        // outside SOURCE_SIDES is not a map key and also yields null.
        if (side.equals(TwoWayMergeChoice.TARGET)) {
            return null;
        }
        return fDiffListMap.get(side);
    }

    @Override
    public void dispose() {
        // Without this, the notifier would keep calling the listener and rebuilding the lists of a
        // disposed UI.
        fInstanceDataNotifier.removeListener(fUIDataChangeListener);
    }

    /**
     * A list of all differences that renders each one by the snippet on its own side.
     */
    private class TextDiffList extends JList<TwoSourceDifference<TextSnippet>> {
        private final ComparisonSide fComparisonSide;

        public TextDiffList(ComparisonSide comparisonSide) {
            super();
            fComparisonSide = comparisonSide;
            setName(GUIUtil.getComponentIDForSide(comparisonSide) + "TextDiffList");
            // A fixed height lets the list size its rows without asking the renderer about each
            // cell.
            setFixedCellHeight(TableUtils.minRowHeight());
            updateSubUI();
        }

        private void updateSubUI() {
            // The model is replaced rather than updated in place, because TextDiffListModel copies
            // the difference set only once, when it is built.
            MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>> comparison =
                    fInstanceDataNotifier.get().getComparison();
            DifferenceSet<TextSnippet, TwoSourceDifference<TextSnippet>> differences =
                    ComparisonUtils.getResultOrEmpty(comparison).getDifferences();
            setModel(new TextDiffListModel(differences));
            // The renderer is rebuilt too, since its color handlers are made from this comparison
            // and the current parent item colors.
            setCellRenderer(createCellRenderer(comparison));
        }

        private ListCellRenderer<TwoSourceDifference<TextSnippet>> createCellRenderer(
                MergeDiffComparison<TextSnippet, TwoSourceDifference<TextSnippet>> comparison) {
            RenderColorSpec parentItemColors = fInstanceDataNotifier.get().getParentItemColors();

            // The cast to Side holds because lists are only made for Side.LEFT and Side.RIGHT.
            ColorHandlers colorHandlers = new TwoWaySourceColorHandlers<TextSnippet, TwoSourceDifference<TextSnippet>>(
                    SerializingColorManager.getInstance().getCurrentProfile(), comparison, (Side)fComparisonSide, parentItemColors);
            ListCellRenderer<TwoSourceDifference<TextSnippet>> stringCellRenderer =
                    createBaseRenderer();
            OffsetPaddingListCellRenderer<TwoSourceDifference<TextSnippet>> offsetPaddingRenderer =
                    new OffsetPaddingListCellRenderer<TwoSourceDifference<TextSnippet>>(stringCellRenderer);
            ListCellRenderer<TwoSourceDifference<TextSnippet>> colorCellRenderer =
                    new BackgroundColorListCellRenderer<TwoSourceDifference<TextSnippet>>(offsetPaddingRenderer, colorHandlers.getColorHandler());

            // Renderers wrap from the inside out: highlighted text, then offset padding, then
            // background color, with the color bar outermost.
            return new ColorBarListCellRenderer<TwoSourceDifference<TextSnippet>>(colorCellRenderer, colorHandlers.getColorBarHandler());
        }

        private ListCellRenderer<TwoSourceDifference<TextSnippet>> createBaseRenderer() {
            final SnippetToString snippetToString = new SnippetToString();
            // Gives the text of the difference on this list's side; a difference with no snippet
            // on this side gives null through SnippetToString.
            Transformer<TwoSourceDifference<TextSnippet>, String> differenceToString =
                new Transformer<TwoSourceDifference<TextSnippet>, String>() {
                    @Override
                    public String transform(TwoSourceDifference<TextSnippet> difference) {
                        TextSnippet snippet = difference.getSnippet(fComparisonSide);
                        return snippetToString.transform(snippet);
                    }
                };
            // Two highlight sources share that base text: line-diff highlights for this list's
            // fixed side, given a constant modified color, and find highlights from the find
            // service over the same text.
            Transformer<TwoSourceDifference<TextSnippet>, HighlightedString> stringTransformer =
                    new CombinedHighlightStringTransformer<TwoSourceDifference<TextSnippet>>(
                            Arrays.<Transformer<TwoSourceDifference<TextSnippet>, HighlightedString>>asList(new LineDiffHighlightStringTransformer<TextSnippet, TwoSourceDifference<TextSnippet>>(
                                    snippetToString,
                                    new Transformer<TwoSourceDifference<TextSnippet>, ComparisonSide>() {
                                        @Override
                                        public ComparisonSide transform(TwoSourceDifference<TextSnippet> twoSourceDifference) {
                                            return fComparisonSide;
                                        }
                                    },
                                    new Transformer<TwoSourceDifference<TextSnippet>, Color>() {
                                        @Override
                                        public Color transform(TwoSourceDifference<TextSnippet> twoSourceDifference) {
                                            return ColorUtils.MODIFIED_COLOR;
                                        }
                                    }
                            ),
                            new FindHighlightStringTransformer<TwoSourceDifference<TextSnippet>>(
                                    fFindAppSet,
                                    differenceToString
                            )),
                            differenceToString
                            );

            // The returned renderer reuses one label for all cells and sets its highlighted string
            // per row.
            return new StringHighlightListCellRenderer<TwoSourceDifference<TextSnippet>>(stringTransformer);
        }

        /**
         * Null-safe: a missing snippet maps to null text instead of throwing.
         */
        private class SnippetToString implements Transformer<TextSnippet, String> {
            @Override
            public String transform(TextSnippet snippet) {
                return snippet == null ? null : snippet.getText();
            }
        }
    }
}
